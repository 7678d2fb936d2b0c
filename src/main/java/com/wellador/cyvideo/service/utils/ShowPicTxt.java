/*
 * The four public methods differ only in the guard and car switches they pass to show. show tags
 * the TextView with the info and sets the text at once; for a car it also loads the image from
 * Api.BaseRequestUrl plus the car image path. text builds the whole line each time, so when the
 * image arrives the level icon is decoded again and the line is rebuilt with the picture.
 */
package com.wellador.cyvideo.service.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.wellador.cyvideo.bean.EnterRoomInfo;
import com.wellador.cyvideo.cache.AsyncImageLoader;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.networker.imageLoaderModel;

/**
 * The entrance notice: "[rich level icon] nick [守护] 驾驶 car [car image] 进入房间", the guard
 * and car parts only where the method's name has them. The car image is loaded and put in when it
 * arrives, if the TextView still shows the same entrance. The last argument (true from the notice
 * list) does not change the text.
 */
public class ShowPicTxt {

	public static void setGuardCarNotify(EnterRoomInfo info, TextView tv, Context context, ScreenMannage sm, boolean inList) {
		show(info, tv, context, sm, true, true);
	}

	public static void setGuardNoCarNotify(EnterRoomInfo info, TextView tv, Context context, ScreenMannage sm, boolean inList) {
		show(info, tv, context, sm, true, false);
	}

	public static void setCarNotify(EnterRoomInfo info, TextView tv, Context context, ScreenMannage sm, boolean inList) {
		show(info, tv, context, sm, false, true);
	}

	public static void setNoCarNotify(EnterRoomInfo info, TextView tv, Context context, ScreenMannage sm, boolean inList) {
		show(info, tv, context, sm, false, false);
	}

	private static void show(final EnterRoomInfo info, final TextView tv, final Context context, final ScreenMannage sm,
			final boolean guard, boolean car) {
		// The tag is compared by reference in the callback: a recycled TextView that now shows
		// another info no longer matches, so a late image is dropped.
		tv.setTag(info);
		tv.setText(text(info, context, sm, guard, car, null));
		if (!car)
			return;
		imageLoaderModel.getInstance().downloadImage(Api.BaseRequestUrl + info.getCarimg(), true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						// A null bitmap leaves the text without the car picture.
						if (bitmap != null && tv.getTag() == info)
							tv.setText(text(info, context, sm, guard, true, bitmap));
					}
				});
	}

	private static CharSequence text(EnterRoomInfo info, Context context, ScreenMannage sm, boolean guard,
			boolean car, Bitmap carImage) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			String icon = LevelIconConfig.getRichLevelIcon(Integer.parseInt(info.getRichManLevel()));
			Bitmap level = BitmapFactory.decodeStream(context.getAssets().open(icon.substring("assets://".length())));
			// Level icons are sized 30 by 12 and car images 40 by 20 through sm.changeDipWidth and
			// changeDipHeight.
			image(sb, new BitmapDrawable(context.getResources(), level), sm.changeDipWidth(30), sm.changeDipHeight(12));
		} catch (Exception e) {
			// no level or no icon for it: the notice goes without
		}
		sb.append(info.getNick());
		if (guard)
			sb.append(" [守护]");
		if (car) {
			sb.append(" 驾驶 ").append(info.getCarname());
			if (carImage != null)
				image(sb, new BitmapDrawable(context.getResources(), carImage), sm.changeDipWidth(40), sm.changeDipHeight(20));
		}
		return sb.append(" 进入房间");
	}

	private static void image(SpannableStringBuilder sb, Drawable drawable, int width, int height) {
		drawable.setBounds(0, 0, width, height);
		int start = sb.length();
		// Two spaces are appended but the span covers only the first, so the picture replaces it
		// and the second stays as a gap before the next text.
		sb.append("  ");
		sb.setSpan(new ImageSpan(drawable), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
