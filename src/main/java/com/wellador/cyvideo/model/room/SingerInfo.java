/*
 * Serializable holder of a singer's profile data, such as level, experience, charm, rank, images
 * and page URLs, with public fields and no behaviour.
 */
package com.wellador.cyvideo.model.room;

import java.io.Serializable;
import java.util.List;

public class SingerInfo implements Serializable{
public  String background;
public int  uid;
public String singerTitle;
public int    experience;
public int    experienceLevelUp;
public int    currentLevelExperience;
public int    singerLevel;
public int    charm;
public int    rank;
public String   faceBookUrl;
public List<String> images;
public int  effect;
public int titleLevel;
public int auth;
public int member;
public boolean receivedCoins;
public String   homePageUrl;
}
