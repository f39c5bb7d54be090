/*
 * Turns JSON text for a venue record and its content lists into model objects, calling save() on
 * each one and mirroring it in the list fields of the shared CeficAnkaraApplication instance. Each
 * parse*Response method first fills any null list from the model's getAll(), then, if the
 * payload's "v" differs from the matching version field on singleton.avmItem, calls delete() on
 * the old items, clears the list, builds new items and only then records the new version.
 * parseAvmResponse is the only one that creates avmItem when none exists, and the other list
 * parsers read avmItem fields without a null check, so it has to run first.
 * parseShortestPathResponse keeps no state and returns a ShortestPath or null.
 */
package com.telmetra.ceficankara.parser;

import com.telmetra.ceficankara.CeficAnkaraApplication;
import com.telmetra.ceficankara.model.AvmItem;
import com.telmetra.ceficankara.model.CategoryItem;
import com.telmetra.ceficankara.model.CinemaItem;
import com.telmetra.ceficankara.model.EventItem;
import com.telmetra.ceficankara.model.FloorItem;
import com.telmetra.ceficankara.model.PromotionItem;
import com.telmetra.ceficankara.model.ServiceItem;
import com.telmetra.ceficankara.model.ServiceLocationItem;
import com.telmetra.ceficankara.model.SliderItem;
import com.telmetra.ceficankara.model.SocialItem;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.StoreLocationItem;
import com.telmetra.ceficankara.model.shortestpath.FloorSP;
import com.telmetra.ceficankara.model.shortestpath.ShortestPath;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can be reused or a new one made per call; all state lives in
 * the singleton passed in.
 */
public class JSONParser {

    /**
     * Rewrites the venue fields and replaces the floors and social links only when "v" differs
     * from avm_version. Example: a stored avm_version of 3 with "v":3 leaves everything untouched,
     * while "v":4 rebuilds all three.
     */
    public void parseAvmResponse(CeficAnkaraApplication singleton, String response) {
        if(singleton.avmItem == null) {
            singleton.avmItem = AvmItem.get();
        }
        if(singleton.socialList == null) {
            singleton.socialList = SocialItem.getAll();
        }
        if(singleton.floorList == null) {
            singleton.floorList = FloorItem.getAll();
        }
        // Null, empty and one-character responses are skipped, leaving only the values loaded
        // above; a JSON object needs at least two characters, as in {}.
        if(response != null && response.length() > 1) {
            try {
                JSONObject json = new JSONObject(response);

                Integer version = json.getInt("v");
                // When no AvmItem could be loaded, a new one with version -1 forces the rebuild
                // below, as long as the payload's "v" is not also -1.
                if(singleton.avmItem == null) {
                    singleton.avmItem = new AvmItem();
                    singleton.avmItem.avm_version = -1;
                }
                // The lists filled above are kept as they are when the versions match, so an
                // unchanged payload costs one parse and no writes.
                if(singleton.avmItem.avm_version != version) {
                    JSONObject avmJSONObj = json.getJSONObject("a");
                    singleton.avmItem.avmid = avmJSONObj.getInt("id");
                    singleton.avmItem.name = replaceInvalidContent(avmJSONObj.getString("n"));
                    singleton.avmItem.address = replaceInvalidContent(avmJSONObj.getString("a"));
                    singleton.avmItem.explanation = replaceInvalidContent(avmJSONObj.getString("e"));
                    // lt and lng are read as text and converted with Double.parseDouble rather
                    // than read as numbers.
                    singleton.avmItem.latitude = Double.parseDouble(avmJSONObj.getString("lt"));
                    singleton.avmItem.longitude = Double.parseDouble(avmJSONObj.getString("lng"));
                    singleton.avmItem.phone = avmJSONObj.getString("p");
                    singleton.avmItem.webpage = avmJSONObj.getString("w");
                    singleton.avmItem.mail = avmJSONObj.getString("m");
                    singleton.avmItem.cinema_phone = avmJSONObj.getString("cp");
                    singleton.avmItem.mybilet_link = avmJSONObj.getString("t");
                    singleton.avmItem.image_low = avmJSONObj.getString("l");
                    singleton.avmItem.image_high = avmJSONObj.getString("h");
                    singleton.avmItem.servis_imkanlari_link = avmJSONObj.getString("si");
                    // Saved while the old version is still set, so if the floor or social parsing
                    // below throws, the next call sees a mismatch and repeats the whole rebuild.
                    singleton.avmItem.save();

                    // delete() is called on each old floor before the list is cleared, so the list
                    // and what was saved stay in step; a null list is replaced by an empty one.
                    if(singleton.floorList != null) {
                        for(FloorItem floorItem : singleton.floorList) {
                            floorItem.delete();
                        }
                        singleton.floorList.clear();
                    }
                    else {
                        singleton.floorList = new ArrayList<>();
                    }
                    // Floors come from the "f" array nested inside "a", not from the top level of
                    // the response.
                    JSONArray floorJSONList = avmJSONObj.getJSONArray("f");
                    for(int j = 0; j < floorJSONList.length(); j++) {
                        JSONObject floorJSONObject = floorJSONList.getJSONObject(j);
                        FloorItem floorItem = new FloorItem();
                        floorItem.floor_no = floorJSONObject.getInt("n");
                        floorItem.image = floorJSONObject.getString("i");
                        // Each floor is tied to the venue through the avmid set above from the
                        // "id" field.
                        floorItem.avmid = singleton.avmItem.avmid;
                        floorItem.save();
                        singleton.floorList.add(floorItem);
                    }


                    // Social links are replaced the same way as floors, from the "s" array inside
                    // "a".
                    if(singleton.socialList != null) {
                        for(SocialItem socialItem : singleton.socialList) {
                            socialItem.delete();
                        }
                        singleton.socialList.clear();
                    }
                    else {
                        singleton.socialList = new ArrayList<>();
                    }
                    JSONArray socialJSONList = avmJSONObj.getJSONArray("s");
                    for(int j = 0; j < socialJSONList.length(); j++) {
                        JSONObject socialJSONObject = socialJSONList.getJSONObject(j);
                        SocialItem socialItem = new SocialItem();
                        socialItem.name = socialJSONObject.getString("t");
                        socialItem.url = socialJSONObject.getString("l");
                        socialItem.avmid = singleton.avmItem.avmid;
                        socialItem.save();
                        singleton.socialList.add(socialItem);
                    }
                    // the version is kept only once the floors and social links are in
                    singleton.avmItem.avm_version = version;
                    singleton.avmItem.save();
                }


            } catch (JSONException e) {
                // A malformed payload is only logged; fields and list entries written before the
                // failure stay in place, and the version stays unchanged.
                e.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds sliderList when "v" differs from avmItem.slider_version; avmItem is read directly
     * here, so it must already exist.
     */
    public void parseSliderResponse(CeficAnkaraApplication singleton, String response) {

        if(singleton.sliderList == null) {
            singleton.sliderList = SliderItem.getAll();
        }
        if(response != null && response.length() > 1) {
            try {
                JSONObject json = new JSONObject(response);
                Integer version = json.getInt("v");
                if(singleton.avmItem.slider_version != version) {
                    // The old slides are deleted and the list cleared before any new slide is
                    // read, so a failure part way leaves a partial list until the next successful
                    // call.
                    for(SliderItem item : singleton.sliderList) {
                        item.delete();
                    }
                    singleton.sliderList.clear();
                    JSONArray jsonList = json.getJSONArray("s");
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObj = jsonList.getJSONObject(i);
                        SliderItem item = new SliderItem();
                        item.slider_id = jsonObj.getInt("id");
                        item.display_order = jsonObj.getInt("o");
                        String url = jsonObj.getString("i");
                        // Empty or null image text is stored as the empty string.
                        if(url != null && url.length() >= 1) {
                            item.url = url;
                        }
                        else {
                            item.url = "";
                        }
                        singleton.sliderList.add(item);
                        item.save();
                    }
                    // The version is written only after every slide is built, so a JSONException
                    // part way leaves slider_version unchanged and the next call rebuilds again.
                    singleton.avmItem.slider_version = version;
                    singleton.avmItem.save();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds storeList and storeLocationList together under the single store_version; each store
     * carries an "l" array of map positions.
     */
    public void parseStoreResponse(CeficAnkaraApplication singleton, String response) {
        if(singleton.storeList == null){
            singleton.storeList = StoreItem.getAll();
        }
        if(singleton.storeLocationList == null){
            singleton.storeLocationList = StoreLocationItem.getAll();
        }
        if(response != null && response.length() > 1) {
            try {
                JSONObject json = new JSONObject(response);
                Integer version = json.getInt("v");
                // Both lists are emptied together because store locations are rebuilt only as part
                // of their stores.
                if(singleton.avmItem.store_version != version) {
                    for(StoreItem item : singleton.storeList) {
                        item.delete();
                    }
                    for(StoreLocationItem item : singleton.storeLocationList) {
                        item.delete();
                    }
                    singleton.storeList.clear();
                    singleton.storeLocationList.clear();

                    JSONArray jsonList = json.getJSONArray("s");
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObj = jsonList.getJSONObject(i);
                        StoreItem item = new StoreItem();
                        item.storeid = jsonObj.getInt("id");
                        item.name = replaceInvalidContent(jsonObj.getString("t"));
                        item.email = jsonObj.getString("m");
                        item.phone = jsonObj.getString("p");
                        item.explanation = replaceInvalidContent(jsonObj.getString("e"));
                        // A store with empty "u" falls back to the venue's image_low, the value
                        // parseAvmResponse stored on avmItem.
                        String image = jsonObj.getString("u");
                        if(image != null && image.length() >= 1) {
                            item.image = image;
                        }
                        else {
                            item.image = singleton.avmItem.image_low;
                        }
                        item.categoryid = jsonObj.getInt("c");
                        // The store is saved before its locations are read so each location can
                        // copy item.storeid; the store joins storeList only after all its
                        // locations are built.
                        item.save();

                        JSONArray locationJSONList = jsonObj.getJSONArray("l");
                        for(int j = 0; j < locationJSONList.length(); j++) {
                            JSONObject locationJSONObject = locationJSONList.getJSONObject(j);
                            StoreLocationItem locationItem = new StoreLocationItem();
                            locationItem.unique_id = locationJSONObject.getString("l");
                            locationItem.x = locationJSONObject.getInt("x");
                            locationItem.y = locationJSONObject.getInt("y");
                            // Key "f" fills z, giving each location a floor alongside its x and y.
                            locationItem.z = locationJSONObject.getInt("f");
                            locationItem.storeid = item.storeid;
                            locationItem.avmid = singleton.avmItem.avmid;
                            locationItem.save();
                            singleton.storeLocationList.add(locationItem);
                        }

                        singleton.storeList.add(item);
                    }
                    // Written last, so any JSONException above leaves store_version as it was and
                    // the next call retries.
                    singleton.avmItem.store_version = version;
                    singleton.avmItem.save();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same replace-on-version-change flow as the slider parser, keyed on promotion_version and the
     * "p" array.
     */
    public void parsePromotionResponse(CeficAnkaraApplication singleton, String response) {
        if(singleton.promotionList == null){
            singleton.promotionList = PromotionItem.getAll();
        }
        if(response != null && response.length() > 1) {
            try {
                JSONObject json = new JSONObject(response);
                Integer version = json.getInt("v");
                if(singleton.avmItem.promotion_version != version) {
                    for (PromotionItem item : singleton.promotionList) {
                        item.delete();
                    }
                    singleton.promotionList.clear();
                    JSONArray jsonList = json.getJSONArray("p");
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObj = jsonList.getJSONObject(i);
                        PromotionItem item = new PromotionItem();
                        item.promotionid = jsonObj.getInt("id");
                        // storeid links a promotion to a store by value; nothing here checks that
                        // such a store exists in storeList.
                        item.storeid = jsonObj.getInt("sid");
                        item.promotion_order = jsonObj.getInt("o");
                        item.title = replaceInvalidContent(jsonObj.getString("t"));
                        item.explanation = replaceInvalidContent(jsonObj.getString("e"));
                        // Start and end times are kept as the raw strings from "sd" and "ed"; no
                        // date parsing happens here.
                        item.start_time = jsonObj.getString("sd");
                        item.end_time = jsonObj.getString("ed");
                        item.image = jsonObj.getString("i");
                        item.avmid = singleton.avmItem.avmid;
                        item.save();
                        singleton.promotionList.add(item);
                    }
                    singleton.avmItem.promotion_version = version;
                    singleton.avmItem.save();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Follows parsePromotionResponse for the "e" array and event_version, without the store link.
     */
    public void parseEventResponse(CeficAnkaraApplication singleton, String response) {
        if(singleton.eventList == null){
            singleton.eventList = EventItem.getAll();
        }
        if(response != null && response.length() > 1) {
            try {
                JSONObject json = new JSONObject(response);
                Integer version = json.getInt("v");
                if(singleton.avmItem.event_version != version) {
                    for (EventItem item : singleton.eventList) {
                        item.delete();
                    }
                    singleton.eventList.clear();
                    JSONArray jsonList = json.getJSONArray("e");
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObj = jsonList.getJSONObject(i);
                        EventItem item = new EventItem();
                        item.eventid = jsonObj.getInt("id");
                        item.event_order = jsonObj.getInt("o");
                        item.title = replaceInvalidContent(jsonObj.getString("t"));
                        // The entry's own "e" key holds its explanation, distinct from the
                        // top-level "e" array that holds the entries.
                        item.explanation = replaceInvalidContent(jsonObj.getString("e"));
                        item.start_time = jsonObj.getString("sd");
                        item.end_time = jsonObj.getString("ed");
                        item.image = jsonObj.getString("i");
                        item.avmid = singleton.avmItem.avmid;
                        item.save();
                        singleton.eventList.add(item);
                    }
                    singleton.avmItem.event_version = version;
                    singleton.avmItem.save();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same flow for cinemaList under cinema_version. Keys are reused at different levels: the
     * top-level "s" is the entry array, while each entry's "s" and "v" fill seans and trailer,
     * distinct from the top-level "v" version.
     */
    public void parseCinemaResponse(CeficAnkaraApplication singleton, String response) {
        if(singleton.cinemaList == null){
            singleton.cinemaList = CinemaItem.getAll();
        }
        if(response != null && response.length() > 1) {
            try {
                JSONObject json = new JSONObject(response);
                Integer version = json.getInt("v");
                if(singleton.avmItem.cinema_version != version) {
                    for (CinemaItem item : singleton.cinemaList) {
                        item.delete();
                    }
                    singleton.cinemaList.clear();
                    JSONArray jsonList = json.getJSONArray("s");
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObj = jsonList.getJSONObject(i);
                        CinemaItem item = new CinemaItem();
                        item.cinemaid = jsonObj.getInt("id");
                        item.title = replaceInvalidContent(jsonObj.getString("t"));
                        item.explanation = replaceInvalidContent(jsonObj.getString("e"));
                        item.genre = replaceInvalidContent(jsonObj.getString("g"));
                        item.casting = replaceInvalidContent(jsonObj.getString("c"));
                        item.director = replaceInvalidContent(jsonObj.getString("d"));
                        item.seans = jsonObj.getString("s");
                        item.image = jsonObj.getString("i");
                        item.trailer = jsonObj.getString("v");
                        item.avmid = singleton.avmItem.avmid;
                        item.save();
                        singleton.cinemaList.add(item);
                    }
                    singleton.avmItem.cinema_version = version;
                    singleton.avmItem.save();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds serviceList and serviceLocationList together under service_version, reading entries
     * from "h" and their positions from each entry's "l" array.
     */
    public void parseServiceResponse(CeficAnkaraApplication singleton, String response) {
        if(singleton.serviceList == null){
            singleton.serviceList = ServiceItem.getAll();
        }
        if(singleton.serviceLocationList == null) {
            singleton.serviceLocationList = ServiceLocationItem.getAll();
        }
        if(response != null && response.length() > 1) {
            try {
                JSONObject json = new JSONObject(response);
                Integer version = json.getInt("v");
                if(singleton.avmItem.service_version != version) {
                    for (ServiceItem serviceItem : singleton.serviceList) {
                        serviceItem.delete();
                    }
                    for (ServiceLocationItem locationItem : singleton.serviceLocationList) {
                        locationItem.delete();
                    }
                    singleton.serviceList.clear();
                    singleton.serviceLocationList.clear();

                    JSONArray jsonList = json.getJSONArray("h");
                    // serviceorder is not read from the payload but numbered from 1 in array
                    // order: the third entry in "h" gets serviceorder 3, and numbering restarts at
                    // 1 on each rebuild.
                    Integer order = 1;
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObj = jsonList.getJSONObject(i);
                        ServiceItem item = new ServiceItem();
                        item.serviceorder = order++;
                        item.serviceid = jsonObj.getInt("id");
                        item.title = replaceInvalidContent(jsonObj.getString("n"));
                        item.explanation = replaceInvalidContent(jsonObj.getString("e"));
                        item.title_eng = replaceInvalidContent(jsonObj.getString("ne"));
                        item.explanation_eng = replaceInvalidContent(jsonObj.getString("ee"));
                        // The entry's own "h" key is distinct from the top-level "h" array that
                        // holds the entries.
                        item.hint = replaceInvalidContent(jsonObj.getString("h"));
                        item.image = jsonObj.getString("i");
                        // A "k" value that is neither a boolean nor the text true or false throws
                        // JSONException, which stops the rebuild with service_version unchanged.
                        item.is_shortcut = jsonObj.getBoolean("k");
                        item.avmid = singleton.avmItem.avmid;
                        item.save();
                        JSONArray locationJSONList = jsonObj.getJSONArray("l");
                        for(int j = 0; j < locationJSONList.length(); j++) {
                            JSONObject locationJSONObject = locationJSONList.getJSONObject(j);
                            ServiceLocationItem locationItem = new ServiceLocationItem();
                            locationItem.unique_id = locationJSONObject.getString("l");
                            locationItem.x = locationJSONObject.getInt("x");
                            locationItem.y = locationJSONObject.getInt("y");
                            locationItem.z = locationJSONObject.getInt("f");
                            // Locations refer to their service through serviceid, so the parent's
                            // fields are set and saved before the inner loop runs.
                            locationItem.serviceid = item.serviceid;
                            locationItem.avmid = singleton.avmItem.avmid;
                            locationItem.save();
                            singleton.serviceLocationList.add(locationItem);
                        }
                        singleton.serviceList.add(item);
                    }
                    singleton.avmItem.service_version = version;
                    singleton.avmItem.save();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same flow for categoryList under category_version; each category takes its name from "n" and
     * eng_name from "e", both unescaped.
     */
    public void parseCategoryResponse(CeficAnkaraApplication singleton, String response) {
        if(singleton.categoryList == null){
            singleton.categoryList = CategoryItem.getAll();
        }
        if(response != null && response.length() > 1) {
            try {
                JSONObject json = new JSONObject(response);
                Integer version = json.getInt("v");
                if(singleton.avmItem.category_version != version) {
                    for (CategoryItem item : singleton.categoryList) {
                        item.delete();
                    }
                    singleton.categoryList.clear();
                    JSONArray jsonList = json.getJSONArray("c");
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObj = jsonList.getJSONObject(i);
                        CategoryItem item = new CategoryItem();
                        item.categoryid = jsonObj.getInt("id");
                        item.name = replaceInvalidContent(jsonObj.getString("n"));
                        item.eng_name = replaceInvalidContent(jsonObj.getString("e"));
                        item.avmid = singleton.avmItem.avmid;
                        item.save();
                        singleton.categoryList.add(item);
                    }
                    singleton.avmItem.category_version = version;
                    singleton.avmItem.save();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a ShortestPath from start_floor and a floors array, turning each floor object into a
     * FloorSP in array order. It touches no shared state and returns null when the JSON is
     * malformed or a required key is missing, so callers must check for null.
     */
    public ShortestPath parseShortestPathResponse(String response){
        ShortestPath shortestPath = new ShortestPath();
        try {
            JSONObject SP = new JSONObject(response);
            shortestPath.initial_floor_number=SP.getInt("start_floor");
            JSONArray floors = SP.getJSONArray("floors");
            for(int i = 0; i < floors.length(); i++) {
                JSONObject floor = floors.getJSONObject(i);
                FloorSP floorSP = new FloorSP(floor);
                shortestPath.addFloor(floorSP);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops any floors already added, so a caller never gets a partly built path.
            shortestPath = null;
        }
        return shortestPath;
    }


    /**
     * Undoes three HTML entity escapes in display text. &amp; is replaced first, so a
     * double-escaped &amp;quot; becomes &quot; and then a double quote; for example, Tom &amp;
     * Jerry&#x27;s becomes Tom & Jerry's.
     */
    private String replaceInvalidContent(String json) {
        return json.replaceAll("&amp;", "&")
                .replaceAll("&#x27;", "'")
                .replaceAll("&quot;","\"");
    }
}
