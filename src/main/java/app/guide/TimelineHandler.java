package app.guide;

import app.model.TimelineItem;
import app.model.TimelineResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one timeline page:
 * {"count": n, "timeline": [{"title", "text", "image_url", "url",
 * "delivery_date": "yyyy/MM/dd HH:mm:ss", "end_of_sale": bool, "excluded": bool}]}.
 * An absent or null "timeline" is an empty page.
 */
public final class TimelineHandler extends SimpleJsonHandler<TimelineResult> {

    public final TimelineStore store;

    public TimelineHandler(TimelineStore store) {
        this.store = store;
    }

    @Override
    public final Object parseJson(String entityBody) throws JSONException {
        JSONObject json = new JSONObject(entityBody);
        TimelineResult result = new TimelineResult();
        result.count = json.optInt("count", 0);
        if (!json.isNull("timeline")) {
            JSONArray jItems = json.getJSONArray("timeline");
            for (int i = 0; i < jItems.length(); i++) {
                JSONObject jItem = jItems.getJSONObject(i);
                TimelineItem item = new TimelineItem();
                item.title = optString(jItem, "title");
                item.text = optString(jItem, "text");
                item.imageUrl = optString(jItem, "image_url");
                item.url = optString(jItem, "url");
                String deliveryDate = optString(jItem, "delivery_date");
                // The row needs a non-null date; "" shows no date.
                item.deliveryDate = deliveryDate == null ? "" : deliveryDate;
                item.endOfSale = jItem.optBoolean("end_of_sale", false);
                item.excluded = jItem.optBoolean("excluded", false);
                result.items.add(item);
            }
        }
        return result;
    }

    private static String optString(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name, null);
    }
}
