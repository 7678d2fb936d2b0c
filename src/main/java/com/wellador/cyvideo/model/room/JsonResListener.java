/*
 * Callback for one parsed JSON response, visible only inside this package.
 */
package com.wellador.cyvideo.model.room;

import org.json.JSONObject;

interface JsonResListener {
    void onJsonRes(JSONObject json);
}
