/*
 * Static pass-through helpers for newer Android APIs: ContentInfo.Builder setters and
 * constructors, rounded-corner lookups on WindowInsets, and a cast to OutcomeReceiver. Each method
 * forwards its arguments unchanged and keeps no state.
 */
package app.launcher;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class ApiCompat {
	/**
	 * This is an unchecked cast, so a continuation that does not implement OutcomeReceiver throws
	 * ClassCastException here.
	 */
	public static OutcomeReceiver toOutcomeReceiver(Object continuation) {
		return (OutcomeReceiver) continuation;
	}

	public static void doNothing() {

	}

	public static void applyClip(ContentInfo.Builder instance, ClipData data) {
		instance.setClip(data);
	}

	public static void applySource(ContentInfo.Builder instance, int source) {
		instance.setSource(source);
	}
	public static void applyLinkUri(ContentInfo.Builder instance, Uri uri) {
		instance.setLinkUri(uri);
	}
	public static void applyFlags(ContentInfo.Builder instance, int flags) {
		instance.setFlags(flags);
	}
	public static void applyExtras(ContentInfo.Builder instance, Bundle bundle) {
		instance.setExtras(bundle);
	}

	public static ContentInfo.Builder newContentInfoBuilder(ClipData data, int source) {
		return new ContentInfo.Builder(data, source);
	}

	public static ContentInfo.Builder newContentInfoBuilderFrom(ContentInfo info) {
		return new ContentInfo.Builder(info);
	}
	public static RoundedCorner getTopRoundedCorner(WindowInsets insets) {
		// Position 0 is RoundedCorner.POSITION_TOP_LEFT. The platform returns null when the
		// display has no rounded corner at that position.
		return insets.getRoundedCorner(0);
	}
	public static RoundedCorner getBottomRoundedCorner(WindowInsets insets) {
		// The bottom-left corner alone stands for the bottom edge, and it can be null as well.
		return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
	}
}
