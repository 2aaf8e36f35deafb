/*
 * Callback that merges conversion data into the shared attribution map, saves the map as JSON
 * under "deeplinkAttribution" while the Context is still reachable, and then passes it to
 * AppsFlyerLib.access$8200; on an error it saves the map as it stands and forwards the message to
 * onAttributionFailure.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements
  com.appsflyer.s.c
{
  private AppsFlyerLib appsFlyerLib;
  private Map attributionMap;
  /**
   * Held weakly so this callback does not keep the Context alive; once it is cleared, saving is
   * skipped but the other steps still run.
   */
  private WeakReference contextReference;

  AppsFlyerLib$1(AppsFlyerLib lib, Map map, WeakReference reference)
  {
    this.appsFlyerLib = lib;
    this.attributionMap = map;
    this.contextReference = reference;
  }

  public final void ˎ(String errorMessage)
  {
    // When AppsFlyerLib.ˏॱ is null, the error is dropped and the map is not saved.
    if (AppsFlyerLib.ˏॱ != null)
    {
      storeAttribution(this.attributionMap);
      AppsFlyerLib.ˏॱ.onAttributionFailure(errorMessage);
    }
  }

  public final void ˊ(Map<String, String> conversionData)
  {
    Iterator iterator = conversionData.keySet().iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        storeAttribution(this.attributionMap);
        AppsFlyerLib.access$8200(this.attributionMap);
        return;
      }
      String key = (String)iterator.next();
      this.attributionMap.put(key, conversionData.get(key));
    }
  }

  private void storeAttribution(Map map)
  {
    if (this.contextReference.get() != null)
      AppsFlyerLib.access$5800((Context)this.contextReference.get(), "deeplinkAttribution", new JSONObject(map).toString());
  }
}
