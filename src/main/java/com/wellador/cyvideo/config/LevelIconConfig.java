/*
 * Maps level and rank numbers to icon paths under the assets scheme.
 */
package com.wellador.cyvideo.config;

public class LevelIconConfig {
    public static String getSingerLevelIcon(int level)
    {
        return"assets://icon/explevel/singer_level_icon_"+ level +".png";//0对应assets目录下面的第一张
    }

    public static String getRichLevelIcon(int level)
    {
        // Rich level, rank and contribution rank are shifted by one, so 0 gives ..._1.png or
        // ...rank1.png, while singer level is used unshifted.
        return "assets://icon/rich/singer_rich_icon_"+(level+1)+".png";
    }

    public static String getRankIcon(int rank)
    {
        return "assets://icon/rank/new_home_rank"+(rank+1)+".png";
    }


    public static String getContributionRankIcon(int rank)
    {
        return "assets://icon/contributionRank/ico_fans_rank"+(rank+1)+".png";
    }

}
