/*
 * Stand-in for the app's servers: the endpoint replies of the stub HTTPS server (StubServer),
 * each computed from the request's form fields and the data set in stubs/data.json.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class Api {

    static final int PAGE_SIZE = 4;

    private final JSONObject data;

    public Api(JSONObject data) {
        this.data = data;
    }

    // ---------- deals ----------

    /** Deals list: page, country_india (0 leaves out India-only deals). Newest first. */
    public JSONObject dealsList(Map<String, String> form) throws Exception {
        boolean india = "1".equals(form.get("country_india"));
        List<JSONObject> deals = select("deals", d -> india || !d.optBoolean("india_only"), "date_created");
        int page = intField(form, "page", 1);
        JSONArray list = new JSONArray();
        for (JSONObject d : page(deals, page)) {
            list.put(new JSONObject()
                    .put("id", d.getInt("id"))
                    .put("title", d.getString("title"))
                    .put("image", d.getString("image"))
                    .put("date_created", String.valueOf(d.getLong("date_created")))
                    .put("start_date", d.getLong("start_date"))
                    .put("end_date", d.getLong("end_date"))
                    .put("hot", d.getInt("hot")));
        }
        JSONObject reply = new JSONObject().put("success", !deals.isEmpty()).put("deals-list", list);
        appIndex(reply, "https://www.catalog.example/deals/", "Phone Deals", "The latest deals on mobile phones.");
        return reply.put("is_last_page", isLastPage(deals, page));
    }

    /** One deal: id. The prices go as a JSON string. */
    public JSONObject deal(Map<String, String> form) throws Exception {
        JSONObject d = byId("deals", intField(form, "id", 0));
        if (d == null) {
            return failure("No such deal.");
        }
        String url = "https://www.catalog.example/deals/" + d.getInt("id");
        JSONObject deal = new JSONObject()
                .put("id", d.getInt("id"))
                .put("title", d.getString("title"))
                .put("url", url)
                .put("content", d.getString("content"))
                .put("date_created", String.valueOf(d.getLong("date_created")))
                // The app appends the wanted width to this URL.
                .put("image_url", d.getString("image") + "?w=")
                .put("start_date", d.getLong("start_date"))
                .put("end_date", d.getLong("end_date"))
                .put("hot", d.getInt("hot"))
                .put("prices", d.getJSONArray("prices").toString())
                .put("date_modified", String.valueOf(d.getLong("date_modified")));
        JSONArray related = new JSONArray();
        JSONArray ids = d.getJSONArray("phones");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject phone = byId("phones", ids.getInt(i));
            if (phone != null) {
                related.put(phoneRef(phone));
            }
        }
        JSONObject reply = new JSONObject().put("success", true).put("deal", deal).put("related-phones", related);
        return appIndex(reply, url, d.getString("title"), "Deal: " + d.getString("title"));
    }

    /**
     * Update check: deal_id, date_modified. A deal changed since then gives success true and data =
     * the full deal reply; no change (or no such deal) gives success false.
     */
    public JSONObject dealUpdate(Map<String, String> form) throws Exception {
        JSONObject d = byId("deals", intField(form, "deal_id", 0));
        if (d == null) {
            return failure("No such deal.");
        }
        if (d.getLong("date_modified") <= longField(form, "date_modified", 0)) {
            return failure("No change.");
        }
        JSONObject full = deal(Collections.singletonMap("id", String.valueOf(d.getInt("id"))));
        return new JSONObject().put("success", true).put("data", full);
    }

    // ---------- brands and phones ----------

    /**
     * manufacturer_id <= 0: the brand list. Otherwise that brand's phones, newest first, by page.
     */
    public JSONObject manufacturer(Map<String, String> form) throws Exception {
        int brandId = intField(form, "manufacturer_id", 0);
        if (brandId <= 0) {
            JSONArray result = new JSONArray();
            for (JSONObject b : select("brands", b -> true, null)) {
                result.put(new JSONObject()
                        .put("manufacturer_id", b.getInt("id"))
                        .put("manufacturer_name", b.getString("name"))
                        .put("manufacturer_image", b.getString("slug")));
            }
            JSONObject reply = new JSONObject().put("success", true).put("result", result);
            return appIndex(reply, "https://www.catalog.example/brands/", "Phone Brands", "All phone brands.");
        }
        JSONObject brand = byId("brands", brandId);
        if (brand == null) {
            return failure("No such brand.");
        }
        List<JSONObject> phones = select("phones", p -> p.optInt("brand_id") == brandId, "release_date");
        int page = intField(form, "page", 1);
        JSONArray result = new JSONArray();
        for (JSONObject p : page(phones, page)) {
            result.put(phoneRef(p));
        }
        JSONObject reply = new JSONObject()
                .put("success", true)
                .put("manufacturer_id", brandId)
                .put("manufacturer_name", brand.getString("name"))
                .put("manufacturer_url", brand.getString("slug"))
                .put("result", result)
                .put("is_last_page", isLastPage(phones, page));
        return appIndex(reply, "https://www.catalog.example/brands/" + brand.getString("slug"),
                brand.getString("name") + " Phones", "All " + brand.getString("name") + " phones.");
    }

    /** Gallery: phone_id. Image files themselves are served by the image rule. */
    public JSONObject phoneImages(Map<String, String> form) throws Exception {
        JSONObject phone = byId("phones", intField(form, "phone_id", 0));
        if (phone == null) {
            return failure("No such phone.");
        }
        JSONObject reply = new JSONObject()
                .put("success", true)
                .put("phone_name", phone.getString("name"))
                .put("total_images", phone.getInt("images"));
        return appIndex(reply, "https://www.catalog.example/phone-pics/" + phone.getInt("id"),
                phone.getString("name") + " Images", "Pictures of the " + phone.getString("name") + ".");
    }

    /** Specs: phone_id. The phone's spec groups as in the data, and the phones it is compared with. */
    public JSONObject phoneSpecs(Map<String, String> form) throws Exception {
        JSONObject phone = byId("phones", intField(form, "phone_id", 0));
        if (phone == null) {
            return failure("No such phone.");
        }
        JSONArray compare = new JSONArray();
        JSONArray ids = phone.optJSONArray("compare");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject other = byId("phones", ids.getInt(i));
            if (other != null) {
                compare.put(phoneRef(other));
            }
        }
        return new JSONObject()
                .put("success", true)
                .put("phone_id", phone.getInt("id"))
                .put("phone_name", phone.getString("name"))
                .put("specs", phone.getJSONArray("specs"))
                .put("compare", compare);
    }

    // ---------- news ----------

    /**
     * News list: page, type ("news" or empty = every type), author (an author id; empty = all).
     * With an author, author-info is added.
     */
    public JSONObject newsList(Map<String, String> form) throws Exception {
        String type = form.getOrDefault("type", "");
        String author = form.getOrDefault("author", "");
        List<JSONObject> news = select("news", n ->
                (type.isEmpty() || type.equals("news") || type.equalsIgnoreCase(n.optString("type")))
                        && (author.isEmpty() || author.equals(String.valueOf(n.optInt("author")))), "date");
        int page = intField(form, "page", 1);
        JSONObject reply = new JSONObject()
                .put("success", true)
                .put("news-list", newsArray(page(news, page)))
                .put("is_last_page", isLastPage(news, page));
        if (!author.isEmpty()) {
            JSONObject a = byId("authors", parseInt(author, 0));
            if (a == null) {
                return failure("No such author.").put("news-list", new JSONArray());
            }
            reply.put("author-info", new JSONObject()
                    .put("name", a.getString("name"))
                    .put("position", a.getString("position"))
                    .put("about", a.getString("about"))
                    .put("facebook", a.getString("facebook"))
                    .put("twitter", a.getString("twitter"))
                    .put("gplus", a.getString("gplus"))
                    .put("photo", a.getString("photo")));
            return appIndex(reply, "https://www.mobilenews.example/author/" + a.getInt("id") + "/",
                    "News by " + a.getString("name"), a.getString("about"));
        }
        String label = type.isEmpty() ? "news" : type;
        return appIndex(reply, "https://www.mobilenews.example/" + label + "/",
                "Mobile " + label, "The latest " + label + " about mobile phones.");
    }

    /** News search: page, text. Every word must occur in the title or description. */
    public JSONObject newsSearch(Map<String, String> form) throws Exception {
        String[] words = form.getOrDefault("text", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JSONObject> hits = select("news", n -> {
            String text = (n.optString("title") + " " + n.optString("description")).toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (!text.contains(w)) {
                    return false;
                }
            }
            return true;
        }, "date");
        int page = intField(form, "page", 1);
        return new JSONObject()
                .put("success", true)
                .put("search-results", newsArray(page(hits, page)))
                .put("is_last_page", isLastPage(hits, page));
    }

    /**
     * Widget: type = latest-news | featured-news | trending-news | new-phones (widthDP and heightDP
     * are only logged). Up to 10 items, newest first; phones come in the news item shape.
     */
    public JSONObject widget(Map<String, String> form) throws Exception {
        String type = form.getOrDefault("type", "");
        JSONArray result;
        switch (type) {
            case "latest-news":
                result = newsArray(first(select("news", n -> true, "date"), 10));
                break;
            case "featured-news":
            case "trending-news":
                String wanted = type.substring(0, type.indexOf('-'));
                result = newsArray(first(select("news", n -> wanted.equals(n.optString("type")), "date"), 10));
                break;
            case "new-phones":
                result = new JSONArray();
                for (JSONObject p : first(select("phones", p -> true, "release_date"), 10)) {
                    JSONObject brand = byId("brands", p.getInt("brand_id"));
                    result.put(new JSONObject()
                            .put("news_url", "https://www.mobilesite.example/phones/" + p.getInt("id"))
                            .put("news_title", p.getString("name"))
                            .put("news_image", "https://www.catalog.example/thumbs/" + p.getInt("id") + ".jpg")
                            .put("news_date", String.valueOf(p.getLong("release_date")))
                            .put("news_desc", brand == null ? p.getString("search") : brand.getString("name")));
                }
                break;
            default:
                return failure("Unknown widget type.");
        }
        return new JSONObject().put("success", true).put("result", result);
    }

    /** Home screen: section (only "news"). */
    public JSONObject home(Map<String, String> form) throws Exception {
        if (!"news".equals(form.get("section"))) {
            return failure("Unknown section.");
        }
        JSONArray newPhones = new JSONArray();
        for (JSONObject p : first(select("phones", p -> true, "release_date"), 6)) {
            newPhones.put(phoneRef(p));
        }
        JSONArray videos = new JSONArray();
        for (JSONObject v : select("videos", v -> true, null)) {
            videos.put(new JSONObject()
                    .put("video_id", v.getString("id"))
                    .put("video_title", v.getString("title"))
                    .put("video_thumbnail", v.getString("thumbnail")));
        }
        JSONArray phones = new JSONArray();
        for (JSONObject p : select("phones", p -> true, null)) {
            phones.put(new JSONArray().put(String.valueOf(p.getInt("id"))).put(p.getString("name")).put(p.getString("search")));
        }
        JSONObject shareWin = data.getJSONObject("share_win");
        return new JSONObject()
                .put("success", true)
                .put("recent_news", newsArray(first(select("news", n -> true, "date"), 10)))
                .put("trending_news", newsArray(select("news", n -> "trending".equals(n.optString("type")), "date")))
                .put("new_phones", newPhones)
                .put("trending_videos", videos)
                .put("phones", phones)
                .put("share_win", new JSONObject()
                        .put("active", shareWin.getBoolean("active"))
                        .put("text", shareWin.getString("text"))
                        .put("share_text", shareWin.getString("share_text")));
    }

    // ---------- helpdesk ----------

    /** Contact form: name, email, subject, message; all must be non-empty. */
    public JSONObject contactUs(Map<String, String> form) throws Exception {
        for (String field : new String[]{"name", "email", "subject", "message"}) {
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                return failure("The " + field + " is empty.");
            }
        }
        return new JSONObject().put("success", true)
                .put("message", "Thank you, " + form.get("name") + ". We got your message about \"" + form.get("subject") + "\".");
    }

    /**
     * Ask-us chat: chat_id (0: the newest open chat). action=end ends that chat; action=sync gives
     * the chat and its messages after last_msg_id, oldest first. Times go in milliseconds.
     */
    public JSONObject askUs(Map<String, String> form) throws Exception {
        int chatId = intField(form, "chat_id", 0);
        List<JSONObject> chats = select("helpdesk_chats",
                c -> chatId > 0 ? c.optInt("id") == chatId : c.optInt("status") == 0, "id");
        if (chats.isEmpty()) {
            return failure(chatId > 0 ? "No such chat." : "No open chat.");
        }
        JSONObject chat = chats.get(0);
        if ("end".equals(form.get("action"))) {
            return new JSONObject().put("success", true).put("message", "Chat " + chat.getInt("id") + " has ended.");
        }
        int after = intField(form, "last_msg_id", 0);
        JSONArray messages = new JSONArray();
        JSONArray all = chat.getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getInt("id") > after) {
                messages.put(new JSONObject()
                        .put("id", m.getInt("id"))
                        .put("message", m.getString("message"))
                        .put("time", m.getLong("time") * 1000)
                        .put("is_me", m.getInt("is_me")));
            }
        }
        return new JSONObject()
                .put("success", true)
                .put("chat", new JSONObject()
                        .put("id", chat.getInt("id"))
                        .put("message", chat.getString("subject"))
                        .put("time", chat.getLong("time") * 1000)
                        .put("status", chat.getInt("status")))
                .put("messages", messages);
    }

    // ---------- helpers ----------

    /** Items of one data array that pass the test, newest first by sortKey (or in file order if null). */
    private List<JSONObject> select(String array, Predicate<JSONObject> test, String sortKey) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray items = data.getJSONArray(array);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (test.test(item)) {
                out.add(item);
            }
        }
        if (sortKey != null) {
            out.sort(Comparator.comparingLong((JSONObject o) -> o.optLong(sortKey)).reversed());
        }
        return out;
    }

    private JSONObject byId(String array, int id) throws Exception {
        List<JSONObject> found = select(array, o -> o.optInt("id") == id, null);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONObject phoneRef(JSONObject phone) throws Exception {
        return new JSONObject().put("phone_id", phone.getInt("id")).put("phone_name", phone.getString("name"));
    }

    private static JSONArray newsArray(List<JSONObject> news) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject n : news) {
            out.put(new JSONObject()
                    .put("news_url", n.getString("url"))
                    .put("news_title", n.getString("title"))
                    .put("news_image", n.getString("image"))
                    .put("news_date", String.valueOf(n.getLong("date")))
                    .put("news_desc", n.getString("description")));
        }
        return out;
    }

    private static List<JSONObject> page(List<JSONObject> items, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return items.subList(Math.min(from, items.size()), Math.min(from + PAGE_SIZE, items.size()));
    }

    private static boolean isLastPage(List<JSONObject> items, int page) {
        return page * PAGE_SIZE >= items.size();
    }

    private static List<JSONObject> first(List<JSONObject> items, int n) {
        return items.subList(0, Math.min(n, items.size()));
    }

    private static JSONObject appIndex(JSONObject reply, String url, String title, String desc) throws Exception {
        return reply.put("app_index_url", url).put("app_index_title", title).put("app_index_desc", desc);
    }

    private static JSONObject failure(String message) throws Exception {
        return new JSONObject().put("success", false).put("message", message);
    }

    private static int intField(Map<String, String> form, String key, int fallback) {
        return parseInt(form.get(key), fallback);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static long longField(Map<String, String> form, String key, long fallback) {
        try {
            return Long.parseLong(form.get(key).trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
