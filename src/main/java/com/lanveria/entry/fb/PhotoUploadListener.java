package com.lanveria.entry.fb;

import com.facebook.android.AsyncFacebookRunner;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of FBEntity.shareFacebook's photo upload. The upload counts as done when the answer
 * names the new photo's id; an error answer or an IOException reports failure.
 */
public class PhotoUploadListener implements AsyncFacebookRunner.RequestListener {

	@Override
	public void onComplete(String response, Object state) {
		try {
			if (new JSONObject(response).has("id")) {
				FBEntity.onSendFeedSuccessed();
				return;
			}
		} catch (JSONException e) {
		}
		FBEntity.onSendFeedFailed();
	}

	@Override
	public void onIOException(IOException e, Object state) {
		FBEntity.onSendFeedFailed();
	}
}
