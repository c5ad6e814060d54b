/*
 * Holds the JSON of a successful response; GetConfigRequest stores the whole reply here.
 */
package com.baidu.platformsdk.protocol;

import org.json.JSONObject;

public final class ResponseData {

  public JSONObject data;
  public ResponseData(JSONObject data) {
    this.data = data;
  }

}
