package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The attribution callback AppsFlyerLib$1 as the attribution lookup calls it (s.c); the app's
 * listener is AppsFlyerLib.ˏॱ. The game never reaches this class, so no GameHost is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<>();

	private AppsFlyerConversionListener listener() {
		return new AppsFlyerConversionListener() {
			@Override
			public void onAppOpenAttribution(Map<String, String> data) {
				heard.add("open " + new TreeMap<>(data));
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				heard.add("failure " + errorMessage);
			}
		};
	}

	/** The callback a lookup gets, over the shared attribution map and the (weakly held) context. */
	private s.c lookup(Map<String, String> attribution, Context context) {
		// The context is held weakly; passing null stands for a context that is already gone.
		return new AppsFlyerLib$1(new AppsFlyerLib(), attribution, new WeakReference<>(context));
	}

	private String stored() {
		return app.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).getString("deeplinkAttribution", null);
	}

	@Test
	public void conversionDataIsFoldedInStoredAndHandedOn() throws Exception {
		// The listener is a static field shared by all tests, so each test sets it before running
		// a lookup.
		AppsFlyerLib.ˏॱ = listener();
		// A mutable copy, because the lookup writes the conversion data into this map; an
		// immutable Map.of would reject that.
		Map<String, String> attribution = new HashMap<>(Map.of("media_source", "fb", "af_status", "Non-organic"));
		lookup(attribution, app).ˊ(Map.of("af_status", "Organic", "campaign", "c1"));
		// The conversion data wins over the existing entry: af_status turns from Non-organic into
		// Organic. The listener's TreeMap sorts the keys so the text is stable.
		assertEquals("[open {af_status=Organic, campaign=c1, media_source=fb}]", heard.toString());
		JSONObject saved = new JSONObject(stored());
		// Three keys: media_source from the lookup, plus af_status and campaign.
		assertEquals(3, saved.length());
		assertEquals("Organic", saved.getString("af_status"));

		// Once the context is gone the map is still handed on, but not stored.
		lookup(new HashMap<>(), null).ˊ(Map.of("campaign", "c2"));
		assertEquals("open {campaign=c2}", heard.get(1));
		// The second lookup left the stored value from the first lookup unchanged.
		assertEquals(saved.toString(), stored());
	}

	@Test
	public void failureReachesTheListenerOnlyWhileOneIsSet() {
		s.c lookup = lookup(new HashMap<>(Map.of("media_source", "fb")), app);
		AppsFlyerLib.ˏॱ = null;
		lookup.ˎ("timeout");
		// With no listener set, a failure is neither stored nor reported.
		assertNull(stored());

		AppsFlyerLib.ˏॱ = listener();
		lookup.ˎ("timeout");
		assertEquals("[failure timeout]", heard.toString());
		// Once a listener is set, a failure stores the lookup's attribution map as JSON.
		assertEquals("{\"media_source\":\"fb\"}", stored());
	}
}
