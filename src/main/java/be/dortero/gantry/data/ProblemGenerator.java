package be.dortero.gantry.data;

import be.dortero.gantry.domain.Gantry;
import be.dortero.gantry.domain.Item;
import be.dortero.gantry.domain.Job;
import be.dortero.gantry.domain.Problem;
import be.dortero.gantry.domain.Slot;
import be.dortero.gantry.domain.Slot.SlotType;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.stream.Collectors;

import org.json.simple.parser.ParseException;

/**
 * Generate test problems. Generated {@link Problem}s can be saved to JSON.
 */
public class ProblemGenerator {

    /*----------------
        Parameters
     ----------------*/
    private int gantries;
    private int rows;
    private int columns;
    private int levels;
    private boolean staggered;
    private double loadFactor;
    private double percentageInputToOutput;
    private int sequenceLength;


    /**
     * Create a new instance of {@code ProblemGenerator}
     *
     * @param gantries               number of gantries
     * @param rows                   number of rows
     * @param columns                number of columns
     * @param levels                 number of levels
     * @param staggered              staggered turned on (params in case of turning this on/off)
     * @param loadFactor             load factor (ratio) of storage slots that contain items
     * @param percentageInputToOutput the percentage of jobs going from input to output
     * @param inputSequenceLength    number of input jobs and of output jobs
     */
    public ProblemGenerator(final int gantries,
                            final int rows,
                            final int columns,
                            final int levels,
                            final boolean staggered,
                            final double loadFactor,
                            final double percentageInputToOutput,
                            final int inputSequenceLength) {
        // No range checks: generate needs at least one gantry, and loadFactor and
        // percentageInputToOutput are read as fractions between 0 and 1.
        this.gantries = gantries;
        this.rows = rows;
        this.columns = columns;
        this.levels = levels;
        this.staggered = staggered;
        this.loadFactor = loadFactor;
        this.percentageInputToOutput = percentageInputToOutput;
        this.sequenceLength = inputSequenceLength;
    }

    /**
     * Generate a problem instance
     *
     * @param rnd {@link Random} object with preset seed
     * @return {@link Problem} object
     */
    public Problem generate(final Random rnd) {
        // Storage slots are created level by level, then row by row, then column by column, so
        // list order and IDs follow that nesting.
        List<Slot> storageSlots = new ArrayList<>();  // create empty list of all possible storage slots
        final int dim = 10;  // slot dimension
        final int hDim = dim / 2; // half of slot dimension
        //////// create storage slots
        ListMultimap<Slot, Slot> overlappingSlots = ArrayListMultimap.create();
        int id = 0;
        for (int level = 0; level < this.levels; level++) {
            for (int row = 0; row < this.rows; row++) {
                // Each slot spans dim units around its centre, e.g. column 3 gives cx 35 and x
                // from 30 to 40.
                final int cy = row * dim + hDim; // center y
                final int z = level;
                if (!this.staggered) {
                    for (int col = 0; col < this.columns; col++) {
                        final int cx = col * dim + hDim;
                        final Slot s = new Slot(
                                id++, // unique ID
                                cx, cy,  // cx, cy
                                cx - hDim, cx + hDim, cy - hDim, cy + hDim,  // min & max xy
                                z, SlotType.STORAGE, null
                        );
                        storageSlots.add(s);
                    }
                } else {
                    // Staggered levels have one column fewer per level and are shifted by hDim per
                    // level. A slot then rests across two lower ones, e.g. level 1, column 0 has
                    // cx 10 and spans 5..15, over level-0 columns 0..10 and 10..20.
                    for (int col = 0; col < (this.columns - level); col++) {
                        final int cx = (col * dim + hDim * (level + 1)); // add a bit more to x
                        final Slot s = new Slot(
                                id++, // unique ID
                                cx, cy,  // cx, cy
                                cx - hDim, cx + hDim, cy - hDim, cy + hDim,  // min & max xy
                                z, SlotType.STORAGE, null
                        );
                        storageSlots.add(s);
                    }
                }
                // create support slots
                for (int col = 0; col < ((!staggered || level % 2 != 1) ? this.columns : this.columns - 1); col++) {
                    final int cx = (level % 2 != 1 || !this.staggered) ? col * dim + hDim : (col + 1) * dim; // add if staggered, could be simplified
                    // TODO --> cx not used as of yet
                }
            }
        }

        final int nStorageSlots = storageSlots.size();

        // determine in advance which slots overlap;
        for (Slot a : storageSlots) {
            for (Slot b : storageSlots) {
                if (a != b && overlapVertically(a, b)) {
                    overlappingSlots.put(a, b);
                }
            }
        }

        //////// create input & output slots
        final Slot input = new Slot(
                id++,
                -dim + hDim, hDim, // cx cy
                -dim, 0, 0, dim, // min & max xy
                0, SlotType.INPUT,
                null);
        // The output slot sits just right of the last level-0 column, e.g. 50 columns gives x
        // 500..510.
        final Slot output = new Slot(
                id++,
                this.columns * dim + hDim, hDim, // cx cy
                this.columns * dim, (this.columns + 1) * dim, 0, dim, // min & max xy
                0, SlotType.OUTPUT, null);
        //////// create gantries
        List<Gantry> gantryList = new ArrayList<>();
        for (int gantry = 0; gantry < this.gantries; gantry++) {
            // Each further gantry's range starts dim further right and ends dim further right. For
            // 2 gantries and 50 columns: gantry 0 spans -10..500 and starts at 0, and gantry 1
            // spans 0..510 and starts at 250.
            final int xMin = gantry * dim - dim; // could be made random/more realistic
            final int xMax = this.columns * dim + dim - (this.gantries - gantry - 1) * dim;
            final int startX = this.columns * dim / this.gantries * gantry;
            final Gantry g = new Gantry(gantry, xMin, xMax, startX, 0, hDim, dim);
            gantryList.add(g);
        }
        //////// create items and place them randomly at storage locations
        List<Item> itemList = new ArrayList<>();
        List<Slot> freeSlots = new ArrayList<>(storageSlots);
        int iid = 0;
        // Fills until the item count reaches loadFactor of all storage slots, e.g. 1940 slots at
        // 0.65 stop at about 1261 items. freeSlots must not run out first, or nextInt(0) throws.
        while (((iid * 1.0) / nStorageSlots) < this.loadFactor) {
            // select a random free slot from the list to place the object in
            Slot selectedSlot = freeSlots.get(rnd.nextInt(freeSlots.size()));
            List<Slot> overlapping = overlappingSlots.get(selectedSlot);
            List<Slot> overlappingBelow = overlapping.stream().filter(s -> s.getZ() < selectedSlot.getZ())
                    .collect(Collectors.toList());  // get all lower slots that overlap
            Optional<Slot> emptyBelowSlot = overlappingBelow.stream().filter(s -> s.getItem() == null).findAny();
            // A pick that still has an empty slot beneath it adds nothing and stays free for a
            // later draw, so stacks always fill bottom-up.
            if (!emptyBelowSlot.isPresent()) {  // place only if no empty slots are under this one
                final Item i = new Item(iid++);
                itemList.add(i);
                selectedSlot.setItem(i);  // attach item to this slot
                freeSlots.remove(selectedSlot);
            }
        }
        final int nItems = itemList.size();
        //////// create input jobs and output jobs
        List<Job> inputJobs = new ArrayList<>();
        List<Job> outputJobs = new ArrayList<>();
        List<Item> storageItemList = new ArrayList<>(itemList);
        List<Item> inputItemList = new ArrayList<>();
        int jid = 0;
        // Input items continue the item ID sequence after the stored items.
        for (int i = 0; i < sequenceLength; i++) { // a new item arrives at the input for each input job
            final Item item = new Item(iid++);
            itemList.add(item);
            inputItemList.add(item);
            final Job job = new Job(jid++, item, input, null);
            inputJobs.add(job);
        }
        for (int i = 0; i < sequenceLength; i++) {
            Item item = null;
            // Each output job takes an item that arrives at the input with probability
            // percentageInputToOutput, otherwise a stored item. Removing the item means no item is
            // requested twice. At most sequenceLength stored items can be drawn, so nItems must be
            // at least sequenceLength.
            if (rnd.nextDouble() < this.percentageInputToOutput) {
                item = inputItemList.remove(rnd.nextInt(inputItemList.size()));
            } else {
                item = storageItemList.remove(rnd.nextInt(storageItemList.size()));
            }
            final Job job = new Job(jid++, item, null, output);
            outputJobs.add(job);
        }
        //////// create problem object
        List<Slot> allSlots = new ArrayList<>(storageSlots);
        allSlots.addAll(Arrays.asList(input, output));
        // x bounds -dim..(columns+1)*dim include the input and output slots next to the storage.
        return new Problem(
                -dim, (this.columns + 1) * dim,
                0, this.rows * dim,
                this.levels, itemList, gantryList, allSlots,
                inputJobs, outputJobs, dim, 10);
    }

    /**
     * Create a small example with fixed item placement and a fixed job sequence.
     *
     * @return {@link Problem} object
     */
    private Problem generateExample() {
        // Same layout as generate, but items fill slots in creation order and jobs are fixed, so
        // no Random is used.
        List<Slot> storageSlots = new ArrayList<>();  // create empty list of all possible storage locs
        final int dim = 10;  // slot dimension
        final int hDim = dim / 2; // half of slot dimension
        //////// create storage slots
        ListMultimap<Slot, Slot> overlappingSlots = ArrayListMultimap.create();
        int id = 0;
        for (int level = 0; level < this.levels; level++) {
            for (int row = 0; row < this.rows; row++) {
                final int cy = row * dim + hDim; // center y
                final int z = level;
                if (!this.staggered) {
                    for (int col = 0; col < this.columns; col++) {
                        final int cx = col * dim + hDim;
                        final Slot s = new Slot(
                                id++, // unique ID
                                cx, cy,  // cx, cy
                                cx - hDim, cx + hDim, cy - hDim, cy + hDim,  // min & max xy
                                z, SlotType.STORAGE, null
                        );
                        storageSlots.add(s);
                    }
                } else {
                    for (int col = 0; col < (this.columns - level); col++) {
                        final int cx = (col * dim + hDim * (level + 1)); // add a bit more to x
                        final Slot s = new Slot(
                                id++, // unique ID
                                cx, cy,  // cx, cy
                                cx - hDim, cx + hDim, cy - hDim, cy + hDim,  // min & max xy
                                z, SlotType.STORAGE, null
                        );
                        storageSlots.add(s);
                    }
                }
                // create support slots
                for (int col = 0; col < ((!staggered || level % 2 != 1) ? this.columns : this.columns - 1); col++) {
                    final int cx = (level % 2 != 1 || !this.staggered) ? col * dim + hDim : (col + 1) * dim; // add if staggered
                    // TODO --> cx not used as of yet
                }
            }
        }

        final int nStorageSlots = storageSlots.size();

        // determine in advance which slot overlap;
        for (Slot a : storageSlots) {
            for (Slot b : storageSlots) {
                if (a != b) {
                    if (overlapVertically(a, b)) overlappingSlots.put(a, b);
                }
            }
        }

        //////// create input & output slots
        final Slot input = new Slot(
                id++,
                -dim + hDim, hDim, // cx cy
                -dim, 0, 0, dim, // min & max xy
                0, SlotType.INPUT,
                null);
        final Slot output = new Slot(
                id++,
                this.columns * dim + hDim, hDim, // cx cy
                this.columns * dim, (this.columns + 1) * dim, 0, dim, // min & max xy
                0, SlotType.OUTPUT, null);
        //////// create gantries
        List<Gantry> gantryList = new ArrayList<>();
        for (int gantry = 0; gantry < this.gantries; gantry++) {
            final int xMin = gantry * dim - dim; // could be made random/more realistic
            final int xMax = this.columns * dim + dim - (this.gantries - gantry - 1) * dim;
            final int startX = this.columns * dim / this.gantries * gantry;
            // Unlike generate, the fifth gantry argument is 5 instead of 0.
            final Gantry g = new Gantry(gantry, xMin, xMax, startX, 5, hDim, dim);
            gantryList.add(g);
        }
        //////// create items and place them in order at storage locations
        List<Item> itemList = new ArrayList<>();
        List<Slot> freeSlotLocations = new ArrayList<>(storageSlots);
        int iid = 0;
        while (((iid * 1.0) / nStorageSlots) < this.loadFactor) {
            // the locs we first create
            Slot selectedSlot = freeSlotLocations.get(0);
            List<Slot> overlapping = overlappingSlots.get(selectedSlot);
            List<Slot> overlappingBelow = overlapping.stream().filter(s -> s.getZ() < selectedSlot.getZ())
                    .collect(Collectors.toList());  // get all lower slots that overlap
            Optional<Slot> emptyBelowSlot = overlappingBelow.stream().filter(s -> s.getItem() == null).findAny();
            if (!emptyBelowSlot.isPresent()) {  // place only if no empty slots are under this one
                final Item i = new Item(iid++);
                itemList.add(i);
                selectedSlot.setItem(i);  // attach item to this slot
                freeSlotLocations.remove(selectedSlot);
            }
        }

        final int nItems = itemList.size();
        //////// create input jobs and output jobs
        List<Job> inputJobs = new ArrayList<>();
        List<Job> outputJobs = new ArrayList<>();
        List<Item> storageItemList = new ArrayList<>(itemList);
        List<Item> inputItemList = new ArrayList<>();
        int jid = 0;
        // Only half of sequenceLength input jobs are created here.
        for (int i = 0; i < sequenceLength / 2; i++) { // a new item arrives at the input for each input job
            final Item item = new Item(iid++);
            itemList.add(item);
            inputItemList.add(item);
            final Job job = new Job(jid++, item, input, null);
            inputJobs.add(job);
        }
        // Moves the last input job to second position.
        inputJobs.add(1, inputJobs.remove(inputJobs.size() - 1));
        // These fixed indices require itemList to hold at least 16 items, counting stored and
        // input items.
        outputJobs.add(new Job(jid++, itemList.get(9), null, output));
        outputJobs.add(new Job(jid++, itemList.get(6), null, output));
        outputJobs.add(new Job(jid++, itemList.get(4), null, output));
        outputJobs.add(new Job(jid++, itemList.get(7), null, output));
        outputJobs.add(new Job(jid++, itemList.get(1), null, output));
        outputJobs.add(new Job(jid++, itemList.get(15), null, output));
        outputJobs.add(new Job(jid++, itemList.get(5), null, output));

        //////// create problem object
        List<Slot> allSlots = new ArrayList<>(storageSlots);
        allSlots.addAll(Arrays.asList(input, output));
        return new Problem(
                -dim, (this.columns + 1) * dim,
                0, this.rows * dim,
                this.levels, itemList, gantryList, allSlots,
                inputJobs, outputJobs, dim, 10);
    }

    /**
     * Determine if two slots ({@link Slot}) a, b overlap based on their plan view coordinates (x,y)
     *
     * @param a {@link Slot} to test
     * @param b {@link Slot} to test
     * @return true iff overlap occurs
     */
    public static boolean overlapVertically(Slot a, Slot b) {
        // Strict comparisons mean slots that only share an edge do not overlap, e.g. x 0..10 and
        // 10..20 give maxMinX = minMaxX = 10.
        final int minMaxX = Math.min(a.getXMax(), b.getXMax());
        final int maxMinX = Math.max(a.getXMin(), b.getXMin());
        final int minMaxY = Math.min(a.getYMax(), b.getYMax());
        final int maxMinY = Math.max(a.getYMin(), b.getYMin());
        return (maxMinX < minMaxX) && (maxMinY < minMaxY);
    }

    public static void main(String[] args) throws IOException, ParseException {
        final int gantries = 2;
        final int rows = 10;
        final int cols = 50;
        final int levels = 4;
        final boolean staggered = true;
        // Given as percentages for the file name and divided by 100 for the generator.
        final int load = 65; // as percentage
        final int inputOutput = 50; // as percent
        final int jobs = 50;
        ProblemGenerator gen = new ProblemGenerator(
                gantries, rows, cols, levels, staggered, load / 100.0, inputOutput / 100.0, jobs);
        // A fixed seed makes each parameter set produce the same problem every run.
        Problem problem = gen.generate(new Random(0));
        // %S upper-cases its argument, giving names such as 2_10_50_4_TRUE_65_50_50.json.
        final File file = new File(String.format("%d_%d_%d_%d_%S_%d_%d_%d.json",
                gantries, rows, cols, levels, (staggered) ? "TRUE" : "FALSE", load, inputOutput, jobs
        ));
        problem.writeJsonFile(file);

        // for testing
        Problem reloaded = Problem.fromJson(file);
    }


}
