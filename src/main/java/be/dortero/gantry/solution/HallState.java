package be.dortero.gantry.solution;

import be.dortero.gantry.domain.Item;
import be.dortero.gantry.domain.Job;
import be.dortero.gantry.domain.Problem;
import be.dortero.gantry.domain.Slot;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.simple.parser.ParseException;

/**
 * Snapshot of the hall: which item is in which slot, and which input and output jobs remain.
 * putItem and takeItem never change this instance. They return a new state, or null when the move
 * is not allowed, so every caller must check for null.
 */
public class HallState {

    private static final Logger logger = Logger.getLogger(HallState.class.getName());

    //Static data, only one copy
    private Problem problem;

    //Here, SupportingBlocks is the set of blocks which are under a given block.
    //i.e. vertically between slot in arg and z=0
    private SetMultimap<Slot, Slot> supportingBlocks;

    //vertically between slot in arg and z=Zmax
    private SetMultimap<Slot, Slot> coveringBlocks;

    //general facts
    private ListMultimap<Slot, Slot> blocksBelow;

    private ListMultimap<Slot, Slot> blocksAbove;

    //Mutables
    private Map<Slot,Item> slotOccupationMap;

    private Map<Item,Slot> itemLocationMap;

    private List<Job> inputJobs;

    private List<Job> outputJobs;

    public HallState(Problem problem) {
        this.problem = problem;
        blocksBelow = ArrayListMultimap.create();
        blocksAbove = ArrayListMultimap.create();
        slotOccupationMap = new HashMap<>();
        itemLocationMap = new HashMap<>();
        inputJobs = new ArrayList<>(problem.getInputJobSequence());
        outputJobs = new ArrayList<>(problem.getOutputJobSequence());
        //put blocks at the top of the input slots
        for (Slot s : problem.getSlots()) {
            //by default: slot holds its initial item
            slotOccupationMap.put(s, s.getItem());
            if (s.getItem() != null) {
                itemLocationMap.put(s.getItem(), s);
            }
            // Each input slot starts with the item of the next input job instead of its initial
            // item, so one job is used up per input slot. Once the input jobs run out, the
            // remaining input slots keep their initial item.
            if (s.getType() == Slot.SlotType.INPUT && !inputJobs.isEmpty()) {
                Job firstJob = inputJobs.remove(0);
                slotOccupationMap.put(s, firstJob.getItem());
                itemLocationMap.put(firstJob.getItem(), s);
            }
        }
        // Compares every pair of slots of every type. A slot is never paired with itself, and
        // slots on the same level are never linked, because equal z matches neither branch.
        for (Slot s1 : problem.getSlots()) {
            for (Slot s2 : problem.getSlots()) {
                if (overlapVertically(s1, s2)) {
                    if (s2.getZ() < s1.getZ())
                        blocksBelow.put(s1, s2);
                    else if (s2.getZ() > s1.getZ())
                        blocksAbove.put(s1, s2);
                }
            }
        }
        // Supporting and covering blocks use only storage slots, while blocksBelow and blocksAbove
        // hold slots of every type.
        buildSupportingBlocks();
        //Sort slots, nearest slot first
        blocksBelow.keySet().forEach(slot -> blocksBelow.get(slot).sort((s1, s2) -> -Integer.compare(s1.getZ(), s2.getZ())));
        blocksAbove.keySet().forEach(slot -> blocksAbove.get(slot).sort((s1, s2) -> Integer.compare(s1.getZ(), s2.getZ())));
    }


    /**
     * Compute the supporting and covering blocks of every storage slot, to be re-used later
     */
    private void buildSupportingBlocks() {
        supportingBlocks = HashMultimap.create();
        coveringBlocks = HashMultimap.create();
        ListMultimap<Integer, Slot> slotsPerLevel = Multimaps.index(problem.getSlots().stream()
                .filter(s -> s.getType() == Slot.SlotType.STORAGE).iterator(), Slot::getZ);
        // Levels run bottom-up, so the supporters of a slot one level down are complete before
        // they are copied. get(-1) returns an empty list, so level-0 slots have no supporters.
        // Only levels 0 to maxLevels-1 are visited.
        for (int z = 0; z < problem.getMaxLevels(); z++) {
            for (Slot slot : slotsPerLevel.get(z)) {
                //get supporting blocks :
                for (Slot slot2 : slotsPerLevel.get(z - 1)) {
                    if (overlapVertically(slot, slot2)) {
                        supportingBlocks.put(slot, slot2);
                        // Copies the supporters of the slot below as well, so the set is
                        // transitive. A slot at z=2 above one at z=1, which is above one at z=0,
                        // gets both.
                        supportingBlocks.putAll(slot, supportingBlocks.get(slot2));
                    }
                }
            }
        }
        // Top-down for the same reason: covering blocks one level up must be complete before they
        // are copied.
        for (int z = problem.getMaxLevels() - 1; z >= 0; z--) {
            for (Slot slot : slotsPerLevel.get(z)) {
                //get covering blocks :
                for (Slot slot2 : slotsPerLevel.get(z + 1)) {
                    if (overlapVertically(slot, slot2)) {
                        coveringBlocks.put(slot, slot2);
                        coveringBlocks.putAll(slot, coveringBlocks.get(slot2));
                    }
                }
            }
        }
    }

    /**
     * Create a copy of the state
     * @param state state to be copied
     */
    public HallState(HallState state) {
        // The geometry maps are shared, not copied; they are written only while the first state is
        // built. The occupation maps and job lists are copied, so changes to the copy leave this
        // state unchanged. Items and slots are shared.
        this.problem = state.problem;
        this.blocksBelow = state.blocksBelow;
        this.blocksAbove = state.blocksAbove;
        this.supportingBlocks = state.supportingBlocks;
        this.coveringBlocks = state.coveringBlocks;
        this.itemLocationMap = new HashMap<>(state.itemLocationMap);
        this.slotOccupationMap = new HashMap<>(state.slotOccupationMap);
        this.inputJobs = new ArrayList<>(state.inputJobs);
        this.outputJobs = new ArrayList<>(state.outputJobs);
    }

    /*
     * A slot is reachable when none of its covering slots is occupied
     */
    public boolean isReachable(Slot slot) {
        // Covering blocks hold only storage slots. A slot with no entry, such as the top level or
        // a non-storage slot, always counts as reachable.
        return !coveringBlocks.get(slot).stream().filter(s -> slotOccupationMap.get(s) != null).findAny().isPresent();
    }


    /**
     * Get the location of an item
     * @param item Item of which we want to know the location
     * @return slot  containing item if item is present in the hall. Null if item is located in the crane or does not exist
     */
    public Slot getLocation(Item item) {
        return itemLocationMap.get(item);
    }

    /**
     * Returns the Guava view backed by the map that all copies share, so changing it changes every
     * state.
     */
    public Set<Slot> getCoveringSlots(Slot slot) {
        return coveringBlocks.get(slot);
    }

    /**
     * Put an item on a new slot
     * @param slot Slot on which item is put
     * @param item Item to put
     * @return State of the system after the action
     */
    public HallState putItem(Slot slot, Item item) {
        // For an output slot, only the item is checked against the head of the remaining output
        // jobs. The slot is not marked occupied and the item's recorded location is left as it
        // was. With no output jobs left, get(0) throws.
        if (slot.getType() == Slot.SlotType.OUTPUT) {
            // Items are matched by id, not by reference.
            if (outputJobs.get(0).getItem().getId()  == item.getId()) {
                HallState state = new HallState(this);
                state.outputJobs.remove(0);
                return state;
            } else {
                logger.severe(String.format("Putting item %d on output slot %d was not expected. Expected item %d", item.getId(), slot.getId(), outputJobs.get(0).getItem().getId()));
                return null;
            }
        } else if (slot.getType() == Slot.SlotType.INPUT) {
            logger.severe(String.format("Cannot put item %d on input slot %d", item.getId(), slot.getId()));
            return null;
        }
        if (slotOccupationMap.get(slot) != null) {
            logger.severe(String.format("Cannot put item %d on slot %d: occupied by item %d", item.getId(), slot.getId(), slotOccupationMap.get(slot).getId()));
            return null;
        }
        // An occupied slot of any type overlapping from above blocks placement.
        Optional<Slot> fullSlotAbove = blocksAbove.get(slot).stream().filter(s -> slotOccupationMap.get(s) != null).findAny();
        if (fullSlotAbove.isPresent()) {
            logger.severe(String.format("Cannot reach slot %d due to occupied slots above. Above lying slot %d contains item %d", slot.getId(), fullSlotAbove.get().getId(), slotOccupationMap.get(fullSlotAbove.get()).getId()));
            return null;
        }
        // The item must rest on a full stack: every overlapping slot below must already be
        // occupied.
        Optional<Slot> emptySlotBelow = blocksBelow.get(slot).stream().filter(s -> slotOccupationMap.get(s) == null).findAny();
        if (emptySlotBelow.isPresent()) {
            logger.severe(String.format("Cannot put item %d on slot %d due to free slots below.", item.getId(), slot.getId()));
            return null;
        }
        HallState state = new HallState(this);
        state.slotOccupationMap.put(slot, item);
        state.itemLocationMap.put(item, slot);
        return state;
    }

    /**
     * Take an item from a slot
     * @param slot Slot from which an item has to be taken
     * @return State of the system after the action
     */
    public HallState takeItem(Slot slot) {
        // Taking from an input slot refills it with the item of the next input job, or leaves it
        // empty when none remain.
        if (slot.getType() == Slot.SlotType.INPUT) {
            if (slotOccupationMap.get(slot) == null) {
                logger.severe(String.format("Cannot take item from slot %d: empty", slot.getId()));
                return null;
            }
            HallState state = new HallState(this);
            // The taken item is in the crane now, so like a storage pickup it has no location.
            state.itemLocationMap.put(slotOccupationMap.get(slot), null);
            if (state.inputJobs.isEmpty()) {
                state.slotOccupationMap.put(slot, null);
            } else {
                Job nextJob = state.inputJobs.remove(0);
                state.slotOccupationMap.put(slot, nextJob.getItem());
                state.itemLocationMap.put(nextJob.getItem(), slot);
            }
            return state;
        } else if (slot.getType() == Slot.SlotType.OUTPUT) {
            logger.severe(String.format("Cannot take item from output slot %d", slot.getId()));
            return null;
        }
        if (!hasItem(slot)) {
            logger.severe(String.format("Cannot take item from slot %d: empty", slot.getId()));
            return null;
        }
        Optional<Slot> fullSlotAbove = blocksAbove.get(slot).stream().filter(s -> slotOccupationMap.get(s) != null).findAny();
        if (fullSlotAbove.isPresent()) {
            logger.severe(String.format("Cannot reach slot %d due to occupied slots above. Above lying slot %d contains item %d", slot.getId(), fullSlotAbove.get().getId(), slotOccupationMap.get(fullSlotAbove.get()).getId()));
            return null;
        }
        HallState state = new HallState(this);
        Item item = state.slotOccupationMap.get(slot);
        // The item stays as a key mapped to null, so getLocation returns null while the item is in
        // the crane.
        state.slotOccupationMap.put(slot, null);
        state.itemLocationMap.put(item, null);
        return state;
    }

    /**
     * Find the slot at the specified (x,y) coordinates which an item should be taken from / put on.
     * The picking (or placing) rule is that :
     * - Whenever we pick items, we take the blocks "top-down"
     * - Whenever we place items, we put the blocks "bottom-up"
     * @param x X coordinate
     * @param y Y coordinate
     * @param pickup <code>true</code> if we want to pick an item: the top-most occupied slot is returned
     *               <code>false</code> if we want to place an item: the bottom-most free slot is returned
     * @return Slot where an item should be taken from. See picking/placing rules and method description to get more details
     */
    public Slot determineFirstSlot(int x, int y , boolean pickup) {
        //Choose the slot at the (x,y) coord with maximum z
        Slot highestSlot = null;
        // Matches slot centres exactly; of the slots at (x,y), the one with the highest z is kept.
        for (Slot slot : this.problem.getSlots()) {
            if (slot.getCenterX() == x && slot.getCenterY() == y) {
                if (highestSlot == null || slot.getZ() > highestSlot.getZ()) {
                    highestSlot = slot;
                }
            }
        }
        if (highestSlot == null) {
            return null;
        }
        List<Slot> slotsToCheckInOrder = new ArrayList<>();
        slotsToCheckInOrder.add(highestSlot);
        // Only slots below with the same centre are kept; slots that overlap at another centre are
        // left out.
        slotsToCheckInOrder.addAll(blocksBelow.get(highestSlot).stream().filter(s -> s.getCenterX() == x && s.getCenterY() == y).collect(Collectors.toList()));
        // Pickup checks top-down and returns the topmost occupied slot. Placement checks bottom-up
        // and returns the lowest free slot. The method returns null if no slot qualifies.
        if (pickup) {
            slotsToCheckInOrder.sort((s1, s2) -> -Integer.compare(s1.getZ(), s2.getZ()));
        } else {
            slotsToCheckInOrder.sort((s1,s2) -> (Integer.compare(s1.getZ(), s2.getZ())));
        }
        for (Slot s : slotsToCheckInOrder) {
            if (pickup && slotOccupationMap.get(s) != null) {
                return s;
            }
            if (!pickup && slotOccupationMap.get(s) == null) {
                return s;
            }
        }
        return null;
    }

    /**
     * Check whether a slot contains an item
     * @param slot Slot to check
     * @return <code>true</code> is slot contains an item, <code>false</code> otherwise
     */
    public boolean hasItem(Slot slot) {
        return slotOccupationMap.get(slot) != null;
    }

    public Item getItem(Slot slot) {
        return slotOccupationMap.get(slot);
    }

    /**
     * Check whether the footprints of two slots overlap. Slots that only touch at their edges do not overlap
     */
    private boolean overlapVertically(Slot a, Slot b) {
        // Strict comparison: x-ranges [0,10] and [10,20] give maxMinX=10 and minMaxX=10, so there
        // is no overlap; [0,10] and [5,15] give 5<10, so they overlap. Both axes must overlap.
        int minMaxX = Math.min(a.getXMax(), b.getXMax());
        int maxMinX = Math.max(a.getXMin(), b.getXMin());
        int minMaxY = Math.min(a.getYMax(), b.getYMax());
        int maxMinY = Math.max(a.getYMin(), b.getYMin());
        return maxMinX < minMaxX && maxMinY < minMaxY;
    }

    /**
     * Get all free storage slots which are at level 0 or on top of occupied slots
     * @return List of representative free slots. Please note that it does not assess
     * whether it is possible to place an item at the given position: to do this,
     * it should be checked whether the gantry is in range of x and y, and whether
     * there is enough space for the item
     */
    public List<Slot> getFreePlaceableSlots() {
        // Collecting an ordered parallel stream keeps the slot order of the problem, so get(0) is
        // the same on every run. A free storage slot qualifies when every overlapping slot below
        // is occupied; level 0 always qualifies, since nothing lies below it. Slots above are not
        // checked.
        return this.problem.getSlots().parallelStream().filter(s -> s.getType() == Slot.SlotType.STORAGE).filter(s -> slotOccupationMap.get(s) == null)
                .filter(s -> !blocksBelow.get(s).stream().filter(s2 -> slotOccupationMap.get(s2) == null).findAny().isPresent())
                .collect(Collectors.toList());
    }

    /**
     * Returns this state's own list, so changes to it alter the state.
     */
    public List<Job> getInputJobs() {
        return inputJobs;
    }

    public List<Job> getOutputJobs() {
        return outputJobs;
    }

    public static void main(String... args) throws IOException, ParseException {
        final Problem problem = Problem.fromJson(new File("1_50_50_10_FALSE_60_25_100.json"));
        new HallState(problem);
    }
}
