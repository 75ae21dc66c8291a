/*
 * Holds one gantry hall problem: the hall bounds, the items, gantries and slots, and the input and
 * output job sequences. It also saves and loads the problem as a single JSON object. writeJsonFile
 * flattens the cross-references into ids. fromJson rebuilds the objects in a fixed order (items,
 * then gantries, then slots, then jobs) so that each id is resolved through a map filled earlier.
 * As a result, one Item or Slot object is shared wherever its id appears.
 */
package be.dortero.gantry.domain;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A gantry problem: the hall bounds, its slots with their initial items, the gantries and the
 * input and output job sequences. It is saved as one JSON object in which items, slots and jobs
 * refer to each other by id.
 */
public class Problem {

    /**
     * Solution checks y positions against minY..maxY, while x is checked against each gantry's own
     * xMin..xMax.
     */
    private final int minX;
    private final int maxX;
    private final int minY;
    private final int maxY;
    private final int maxLevels;
    /**
     * Solution compares items with == and !=, so the slots, jobs and this list must share the same
     * Item objects, as fromJson ensures.
     */
    private final List<Item> items;
    private final List<Gantry> gantries;
    private final List<Slot> slots;
    private final List<Job> inputJobSequence;
    private final List<Job> outputJobSequence;
    /**
     * Solution reports two gantries whose x positions are less than this far apart at any state
     * time, allowing a 1e-5 tolerance.
     */
    private final int gantrySafetyDistance;
    /**
     * Solution uses this as the minimum time for every pickup or place operation.
     */
    private final int pickupPlaceDuration;

    /**
     * The lists are stored as given, not copied, so later changes to them show through the
     * getters; no ids or bounds are checked here.
     */
    public Problem(int minX, int maxX, int minY, int maxY, int maxLevels, List<Item> items, List<Gantry> gantries,
                   List<Slot> slots, List<Job> inputJobSequence, List<Job> outputJobSequence,
                   int gantrySafetyDistance, int pickupPlaceDuration) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.maxLevels = maxLevels;
        this.items = items;
        this.gantries = gantries;
        this.slots = slots;
        this.inputJobSequence = inputJobSequence;
        this.outputJobSequence = outputJobSequence;
        this.gantrySafetyDistance = gantrySafetyDistance;
        this.pickupPlaceDuration = pickupPlaceDuration;
    }

    public int getMinX() {
        return minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getMaxLevels() {
        return maxLevels;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<Gantry> getGantries() {
        return gantries;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public List<Job> getInputJobSequence() {
        return inputJobSequence;
    }

    public List<Job> getOutputJobSequence() {
        return outputJobSequence;
    }

    public int getGantrySafetyDistance() {
        return gantrySafetyDistance;
    }

    public int getPickupPlaceDuration() {
        return pickupPlaceDuration;
    }

    /**
     * Write the problem as one JSON object. Items are written as their ids; slots and jobs refer
     * to items and slots by id, with null where there is none.
     */
    @SuppressWarnings("unchecked")
    public void writeJsonFile(File file) throws IOException {
        JSONObject root = new JSONObject();
        root.put("minX", minX);
        root.put("maxX", maxX);
        root.put("minY", minY);
        root.put("maxY", maxY);
        root.put("maxLevels", maxLevels);
        root.put("gantrySafetyDistance", gantrySafetyDistance);
        root.put("pickupPlaceDuration", pickupPlaceDuration);
        // Items carry only an id, so each one is written as a bare number.
        JSONArray itemArray = new JSONArray();
        items.forEach(item -> itemArray.add(item.getId()));
        root.put("items", itemArray);
        JSONArray gantryArray = new JSONArray();
        for (Gantry g : gantries) {
            JSONObject o = new JSONObject();
            o.put("id", g.getId());
            o.put("xMin", g.getXMin());
            o.put("xMax", g.getXMax());
            o.put("startX", g.getStartX());
            o.put("startY", g.getStartY());
            // Speeds are written as doubles and read back with doubleValue, so fractional speeds
            // survive a round trip.
            o.put("xSpeed", g.getXSpeed());
            o.put("ySpeed", g.getYSpeed());
            gantryArray.add(o);
        }
        root.put("gantries", gantryArray);
        JSONArray slotArray = new JSONArray();
        for (Slot s : slots) {
            JSONObject o = new JSONObject();
            o.put("id", s.getId());
            o.put("centerX", s.getCenterX());
            o.put("centerY", s.getCenterY());
            o.put("xMin", s.getXMin());
            o.put("xMax", s.getXMax());
            o.put("yMin", s.getYMin());
            o.put("yMax", s.getYMax());
            o.put("z", s.getZ());
            // The type is stored by enum constant name and read back with valueOf, so renaming a
            // constant makes older files unreadable.
            o.put("type", s.getType().name());
            // An empty slot gets a JSON null, which byId turns back into a null item on reading.
            o.put("itemId", s.getItem() == null ? null : s.getItem().getId());
            slotArray.add(o);
        }
        root.put("slots", slotArray);
        root.put("inputJobSequence", jobsToJson(inputJobSequence));
        root.put("outputJobSequence", jobsToJson(outputJobSequence));
        // With no open options, newBufferedWriter creates the file or truncates an existing one;
        // try-with-resources closes the writer even if writing throws.
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            root.writeJSONString(writer);
        }
    }

    @SuppressWarnings("unchecked")
    private static JSONArray jobsToJson(List<Job> jobs) {
        JSONArray array = new JSONArray();
        for (Job job : jobs) {
            JSONObject o = new JSONObject();
            o.put("id", job.getId());
            // A job must have an item, since a null item throws NullPointerException here; null
            // pickup or place slots are written as null.
            o.put("itemId", job.getItem().getId());
            Slot pickup = job.getPickup().getSlot();
            Slot place = job.getPlace().getSlot();
            o.put("pickupSlotId", pickup == null ? null : pickup.getId());
            o.put("placeSlotId", place == null ? null : place.getId());
            array.add(o);
        }
        return array;
    }

    /**
     * Read a problem written by {@link #writeJsonFile(File)}. Each item id becomes one
     * {@link Item} object, shared by the item list, the slots and the jobs.
     */
    public static Problem fromJson(File file) throws IOException, ParseException {
        JSONObject root;
        // The whole file is parsed at once; a top-level value that is not an object fails the cast
        // with ClassCastException.
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            root = (JSONObject) new JSONParser().parse(reader);
        }
        // Items are built first because slots and jobs resolve their itemId through itemMap.
        List<Item> items = new ArrayList<>();
        Map<Integer, Item> itemMap = new HashMap<>();
        // json-simple returns integers as Long, so ids are read via Number.intValue. With a
        // duplicate id, both Items stay in the list, but the map keeps only the later one.
        for (Object id : (JSONArray) root.get("items")) {
            Item item = new Item(((Number) id).intValue());
            items.add(item);
            itemMap.put(item.getId(), item);
        }
        List<Gantry> gantries = new ArrayList<>();
        for (Object e : (JSONArray) root.get("gantries")) {
            JSONObject o = (JSONObject) e;
            gantries.add(new Gantry(getInt(o, "id"), getInt(o, "xMin"), getInt(o, "xMax"),
                    getInt(o, "startX"), getInt(o, "startY"),
                    ((Number) o.get("xSpeed")).doubleValue(), ((Number) o.get("ySpeed")).doubleValue()));
        }
        // Slots are built before any job, because jobs resolve pickupSlotId and placeSlotId
        // through slotMap.
        List<Slot> slots = new ArrayList<>();
        Map<Integer, Slot> slotMap = new HashMap<>();
        for (Object e : (JSONArray) root.get("slots")) {
            JSONObject o = (JSONObject) e;
            Slot slot = new Slot(getInt(o, "id"), getInt(o, "centerX"), getInt(o, "centerY"),
                    getInt(o, "xMin"), getInt(o, "xMax"), getInt(o, "yMin"), getInt(o, "yMax"), getInt(o, "z"),
                    Slot.SlotType.valueOf((String) o.get("type")), byId(itemMap, o.get("itemId")));
            slots.add(slot);
            slotMap.put(slot.getId(), slot);
        }
        // Both job sequences are rebuilt in file order, after all items and slots exist.
        return new Problem(getInt(root, "minX"), getInt(root, "maxX"), getInt(root, "minY"), getInt(root, "maxY"),
                getInt(root, "maxLevels"), items, gantries, slots,
                jobsFromJson((JSONArray) root.get("inputJobSequence"), itemMap, slotMap),
                jobsFromJson((JSONArray) root.get("outputJobSequence"), itemMap, slotMap),
                getInt(root, "gantrySafetyDistance"), getInt(root, "pickupPlaceDuration"));
    }

    /**
     * Returns the jobs in array order; each job's pickup and place tasks get the resolved slots,
     * or null.
     */
    private static List<Job> jobsFromJson(JSONArray array, Map<Integer, Item> itemMap, Map<Integer, Slot> slotMap) {
        List<Job> jobs = new ArrayList<>();
        for (Object e : array) {
            JSONObject o = (JSONObject) e;
            jobs.add(new Job(getInt(o, "id"), byId(itemMap, o.get("itemId")),
                    byId(slotMap, o.get("pickupSlotId")), byId(slotMap, o.get("placeSlotId"))));
        }
        return jobs;
    }

    /**
     * A missing key yields null and then a NullPointerException; a fractional value is truncated,
     * for example 2.7 becomes 2.
     */
    private static int getInt(JSONObject o, String key) {
        return ((Number) o.get(key)).intValue();
    }

    /**
     * @return the object with the given JSON id, or null for a null id
     */
    private static <T> T byId(Map<Integer, T> map, Object id) {
        // A Long id such as 7 becomes the Integer key 7. An id with no entry returns null, just
        // like a null id, so both cases reach the constructors as an absent item or slot.
        return id == null ? null : map.get(((Number) id).intValue());
    }
}
