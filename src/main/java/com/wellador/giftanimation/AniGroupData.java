/*
 * Maps a gift count to a pattern of points, and a gift id to a full-screen frame animation
 * resource. Each table holds x,y points in the 1242 by 880 reference space of AniUtil. GiftAni
 * scales those points to its container and sends one pooled gift view to each point. getAniViewNum
 * says how many points to use and getAniArray hands over the table. Each count returned equals the
 * length of its table, so a table, its case here and its case in the other method must change
 * together.
 */
package com.wellador.giftanimation;

import com.wellador.xiaocaobobo.R;

/**
 * Groups设置
 *
 */
public class AniGroupData {
	
	/**
	 * gift10的坐标
	 */
	public static int mGift10[][] = {
		{ 800, 210},
		{ 710, 210},
		{ 647, 151},
		{ 620, 227},
		{ 647, 303},
		{ 618 ,392},
		{ 618, 480},
		{ 602, 568},
		{ 557, 669},
		{ 449, 707},
		{ 348, 687},
		{ 288, 606},
		{ 318, 518},
		{ 404, 468},
		{ 512, 453}//结束
	};
	/**
	 * gift30的坐标
	 */
	public static int mGift30[][] = {
		{ 579, 180},
		{ 666, 197},
		{ 743, 235},
		{ 795, 297},
		{ 821 ,371},
		{ 822, 440},
		{ 800, 516},
		{ 762, 586},
		{ 696, 636},
		{ 616, 674},
		{ 525 ,673},
		{ 447, 634},
		{ 388, 578},
		{ 345, 509},
		{ 327, 433},
		{ 329 ,364},
		{ 359, 290},
		{ 415, 231},
		{ 492 ,193},
		{ 492 ,344},
		{ 661 ,344},
		{ 494 ,538},
		{ 582, 569},
		{ 673, 538}//结束
	};
	/**
	 * gift66的坐标
	 */
	public static int mGift66[][] = {
		{ 596, 251},
		{ 648, 189},
		{ 729, 153},
		{ 815, 177},
		{ 878, 231},
		{ 912, 305},
		{ 905, 379},
		{ 853, 442},
		{ 800, 503},
		{ 737, 556},
		{ 682, 615},
		{ 626 ,673},
		{ 601, 704},
		{ 567, 673},
		{ 511, 615},
		{ 456 ,555},
		{ 392, 503},
		{ 337, 442},
		{ 294, 374},
		{ 273, 298},
		{ 308, 227},
		{ 372, 175},
		{ 460, 155},
		{ 537 ,193}//结束
	};
	/**
	 * gift188的坐标
	 */
	public static int mGift188[][] = {
		{ 584, 142},
		{ 558, 205},
		{ 532, 259},
		{ 525, 321},
		{ 531 ,380},
		{ 572, 428},
		{ 624 ,468},
		{ 691, 491},
		{ 762, 504},
		{ 840, 489},
		{ 808 ,538},
		{ 770, 585},
		{ 717, 623},
		{ 654, 652},
		{ 584, 662},
		{ 506 ,654},
		{ 445, 632},
		{ 390, 594},
		{ 342, 547},
		{ 314, 497},
		{ 303, 434},
		{ 300, 377},
		{ 314, 316},
		{ 337, 261},
		{ 388 ,213},
		{ 447, 167},
		{ 512, 151}//结束
	};
	/**
	 * gift360的坐标
	 */
	public static int mGift360[][] = {
		{562, 160},
		{592, 220},
		{619, 281},
		{658, 331},
		{737, 345},
		{817, 352},
		{766, 407},
		{709, 457},
		{714, 522},
		{732, 587},
		{737, 654},
		{675, 628},
		{619, 596},
		{568, 566},
		{519, 596},
		{453, 629},
		{397, 655},
		{407, 587},
		{418, 522},
		{425, 457},
		{362, 413},
		{310, 366},
		{380, 345},
		{458, 331},
		{497, 283},
		{526, 220}//结束
	};
	/**
	 * gift520的坐标
	 */
	public static int mGift520[][] = {
		{170, 248},
		{164, 308},
		{158, 366},
		{151, 420},
		{146, 476},
		{137, 533},
		{125, 576},
		{191, 577},
		{267, 577},
		{452, 303},
		{521, 335},
		{548, 388},
		{539, 450},
		{515, 509},
		{481, 560},
		{425, 580},
		{366, 565},
		{340, 520},
		{328, 464},
		{335, 407},
		{360, 359},
		{393, 319},
		{630, 308},
		{637, 358},
		{640, 407},
		{648, 462},
		{653, 501},
		{669, 542},
		{680, 590},
		{709, 528},
		{727, 470},
		{737, 412},
		{751, 357},
		{762, 307},
		{867, 426},
		{943, 430},
		{1002, 422},
		{1002, 359},
		{968, 321},
		{923, 304},
		{867, 321},
		{840, 369},
		{822, 415},
		{822, 475},
		{833, 528},
		{878, 578},
		{930, 579},
		{975, 544},//结束
	};
	/**
	 * gift777的坐标
	 */
	public static int mGift777[][] = {
		{178, 262},
		{259, 261},
		{337, 261},
		{400, 266},
		{355, 312},
		{328, 358},
		{300, 397},
		{276, 449},
		{250, 500},
		{229, 553},
		{213, 614},
		{497, 265},
		{570, 267},
		{635, 265},
		{691, 267},
		{642, 311},
		{611, 359},
		{581, 413},
		{556, 463},
		{525, 517},
		{505, 567},
		{492, 624},
		{788, 265},
		{860, 265},
		{923, 259},
		{995, 261},
		{957, 297},
		{912, 342},
		{885, 390},
		{856, 444},
		{840, 500},
		{815, 554},
		{802, 614},//结束
	};
	/**
	 * gift999的坐标
	 */
	public static int mGift999[][] = {
		{243, 643},
		{263, 585},
		{287, 529},
		{315, 477},
		{332, 422},
		{355, 364},
		{382, 301},
		{378, 243},
		{332, 205},
		{276, 218},
		{229, 261},
		{203, 320},
		{203, 377},
		{229, 422},
		{276, 415},
		{537, 653},
		{552, 605},
		{566, 551},
		{587, 497},
		{605, 434},
		{635, 371},
		{656, 308},
		{669, 248},
		{614, 205},
		{547, 223},
		{506, 263},
		{487, 319},
		{482, 377},
		{505, 424},
		{556, 418},
		{802, 656},
		{819, 611},
		{845, 555},
		{867, 496},
		{885, 435},
		{923, 371},
		{943, 308},
		{943, 240},
		{892, 205},
		{840, 218},
		{799, 260},
		{774, 316},
		{762, 373},
		{788, 425},
		{840, 412},//结束
	};
	/**
	 * gift1314的坐标
	 */
	public static int mGift1314[][] = {
		{186, 571},
		{191, 506},
		{192, 450},
		{196, 395},
		{196, 335},
		{197, 278},
		{158, 324},
		{113, 373},
		{317, 362},
		{345, 312},
		{405, 283},
		{463, 286},
		{497, 331},
		{505, 382},
		{466, 421},
		{407, 442},
		{482, 463},
		{517, 502},
		{498, 554},
		{441, 582},
		{374, 577},
		{340, 541},
		{609, 384},
		{647, 339},
		{687, 286},
		{699, 335},
		{696, 397},
		{701, 452},
		{703, 508},
		{705, 573},
		{997, 572},
		{997, 533},
		{1002, 475},
		{997, 413},
		{995, 344},
		{982, 290},
		{943, 339},
		{912, 396},
		{867, 446},
		{827, 497},
		{898, 498},
		{975, 498},
		{1058, 501},//结束
	};
	
	/**
	 * 返回礼物数目
	 * 
	 * @param giftnum 礼物数目
	 * @return 礼物数目对应的图片数目
	 */
	public static int getAniViewNum(int giftnum)
	{
		// A count that is not listed falls through to 0. GiftAni.playAni takes 0 as no animation
		// and returns before it reads any table.
		int ret = 0;
		// Each case returns the row count of the matching table. For example, 10 gives 15 for the
		// 15 points of mGift10. 520 gives 48, the largest, which equals AniUtil.MaxViewNum, so
		// every point has a pooled view.
		switch (giftnum) {
		case 10:
			ret = 15;
			break;
		case 30:
			ret = 24;
			break;
		case 66:
			ret = 24;
			break;
		case 188:
			ret = 27;
			break;
		case 360:
			ret = 26;
			break;
		case 520:
			ret = 48;
			break;
		case 777:
			ret = 33;
			break;
		case 999:
			ret = 45;
			break;
		case 1314:
			ret = 43;
			break;
		default:
			break;
		}
		
		return ret;
	}
	/**
	 * 返回礼物坐标数组
	 * 
	 * @param giftnum 礼物数目
	 * @return 礼物数目对应的坐标数组
	 */
	public static int[][] getAniArray(int giftnum)
	{
		// Starts as an empty array, so an unknown count returns a table of length 0 rather than
		// null. Callers should check getAniViewNum first, since nothing in this array can be
		// indexed.
		int[][] ret = {
				
		};
		// These are the same keys as in getAniViewNum. The array returned is the shared static
		// table itself, so any write to it changes the pattern for every later call.
		switch (giftnum) {
		case 10:
			ret = mGift10;
			break;
		case 30:
			ret = mGift30;
			break;
		case 66:
			ret = mGift66;
			break;
		case 188:
			ret = mGift188;
			break;
		case 360:
			ret = mGift360;
			break;
		case 520:
			ret = mGift520;
			break;
		case 777:
			ret = mGift777;
			break;
		case 999:
			ret = mGift999;
			break;
		case 1314:
			ret = mGift1314;
			break;
		default:
			break;
		}
		
		// A known count yields exactly as many rows as getAniViewNum reports for it, so playAni
		// can index rows 0 to count-1.
		return ret;
	}
	
	/**
	 * 每个礼物对应于全屏礼物动画
	 * 
	 * @param giftId 礼物的Id
	 * @return 动画资源Id
	 */
	public static int getFrameResId(int giftId){
		// -1 means the id has no frame animation; GiftAni.playAni(int) stops on any value below
		// zero.
		int ret = -1;
		// Only the listed ids map to a resource. playAni(int) sets that resource as the frame
		// view's background and casts the result to AnimationDrawable, so each resource has to be
		// a frame-by-frame animation list.
		switch (giftId) {
			case 226:
				ret = R.anim.frame_horse;
				break;
			case 238:
				ret = R.anim.frame_angle;
				break;
			case 252:
				ret = R.anim.frame_house;
				break;					
			case 256:
				ret = R.anim.frame_propose;
				break;	
			case 261:
				ret = R.anim.frame_snowflake;
				break;	
			case 264:
				ret = R.anim.frame_monkey;
				break;	
			case 265:
				ret = R.anim.frame_pig;
				break;
			case 266:
				ret = R.anim.frame_balloonbear;
				break;
			case 268:
				ret = R.anim.frame_bottle;
				break;
			case 270:
				ret = R.anim.frame_kiss;
				break;
			case 271:
				ret = R.anim.frame_flower;
				break;
			case 276:
				ret = R.anim.frame_flowergoddess;
				break;
			case 277:
				ret = R.anim.frame_sunflower;
				break;
			case 278:			
				ret = R.anim.frame_sun;
				break;
			case 281:
				ret = R.anim.frame_redwine;
				break;
			case 286:
				ret = R.anim.frame_heart;
				break;
			case 288:
				ret = R.anim.frame_rose;
				break;
				
			case 292:
				ret = R.anim.frame_cake;
				break;
			case 295:
				ret = R.anim.frame_bubble;
				break;
			case 296:
				ret = R.anim.frame_sendflower;
				break;
			case 298:
				ret = R.anim.frame_bear;
				break;
			case 300:
				ret = R.anim.frame_girl;
				break;
			case 304:
				ret = R.anim.frame_dove;
				break;
			case 305:
				ret = R.anim.frame_moonlover;
				break;			
			// Unknown ids leave ret at -1.
			default:
				break;
		
		}
		return ret;
	}
	
	
}
