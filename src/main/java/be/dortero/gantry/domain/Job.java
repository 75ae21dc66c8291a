package be.dortero.gantry.domain;

/**
 * Moving an item: a pickup task at one slot and a place task at another. An input job has no
 * place slot and an output job no pickup slot; those tasks hold a null slot.
 */
public class Job {

    private final int id;
    private final Item item;
    private final Task pickup;
    private final Task place;

    public Job(int id, Item item, Slot pickupSlot, Slot placeSlot) {
        this.id = id;
        this.item = item;
        this.pickup = new Task(pickupSlot);
        this.place = new Task(placeSlot);
    }

    public int getId() {
        return id;
    }

    public Item getItem() {
        return item;
    }

    public Task getPickup() {
        return pickup;
    }

    public Task getPlace() {
        return place;
    }

    /**
     * One half of a job: the slot where its item is picked up or placed.
     */
    public class Task {

        private final Slot slot;

        private Task(Slot slot) {
            this.slot = slot;
        }

        public Job getJob() {
            return Job.this;
        }

        public Slot getSlot() {
            return slot;
        }
    }
}
