/*
 * Stand-in for the ad SDK, which no registry serves; ads are not rebuilt. It calls no ad server
 * and only lets the launcher and OutStreamFragment run.
 */
package unnamed;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplyChain {

    private static final String[] NODE_FIELDS = {"asi", "sid", "hp", "rid", "name", "domain"};

    /**
     * The compact OpenRTB form of {"schain": {ver, complete, nodes}}:
     * "ver,complete!asi,sid,hp,rid,name,domain!..." with each value URL-encoded.
     */
    public static String fromJson(JSONObject schainObject) {
        JSONObject schain = schainObject.optJSONObject("schain");
        StringBuilder sb = new StringBuilder(schain.optString("ver") + "," + schain.optString("complete"));
        JSONArray nodes = schain.optJSONArray("nodes");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            sb.append('!');
            for (int f = 0; f < NODE_FIELDS.length; f++) {
                sb.append(f == 0 ? "" : ",").append(Uri.encode(node.optString(NODE_FIELDS[f])));
            }
        }
        return sb.toString();
    }
}
