/*
 * Stands in for Robolectric's check of service intents when an app targets an SDK below Lollipop.
 * Implicit intents then pass with a logged warning, as on a device, instead of being refused.
 */
package com.wellador.cyvideo;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service intent; the platform refuses them only for apps that target
 * Lollipop (21) or later and lets older ones (this manifest's targetSdkVersion 19) through with a warning.
 * VideoPlayerActivity_V1 binds and starts LoginRoomService by its action. Named in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowContextImplTargetSdk extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// The target SDK is read from the running application, so the manifest decides. An intent
		// with neither a component nor a package is the implicit case that gets the warning;
		// explicit ones pass without a log.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
		else if (service.getComponent() == null && service.getPackage() == null)
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
	}
}
