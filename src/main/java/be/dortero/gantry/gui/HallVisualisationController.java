/*
 * Shows a warehouse hall as a 3D JavaFX scene of slot boxes, item boxes and gantries, and animates
 * a loaded solution over it. A problem must be loaded first: loading it fills observable position
 * properties for every gantry and item, and setupScene builds boxes whose translations are bound
 * to those properties. Loading a solution then validates it, lists its gantry operations and turns
 * each operation into timeline key values on the same properties, so playback moves the bound
 * boxes. Scene coordinates map hall x to x, hall y to negative z, and height to negative y,
 * because JavaFX y points down.
 */
package be.dortero.gantry.gui;

import be.dortero.gantry.domain.Gantry;
import be.dortero.gantry.domain.Item;
import be.dortero.gantry.domain.Job;
import be.dortero.gantry.domain.Problem;
import be.dortero.gantry.domain.Slot;
import be.dortero.gantry.solution.GantryOperation;
import be.dortero.gantry.solution.HallState;
import be.dortero.gantry.solution.Solution;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.TreeMultimap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Point3D;
import javafx.scene.AmbientLight;
import javafx.scene.Camera;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.PerspectiveCamera;
import javafx.scene.PointLight;
import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.CullFace;
import javafx.scene.shape.DrawMode;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.json.simple.parser.ParseException;

/**
 * FXML controller whose annotated fields are injected by the loader before initialize runs.
 */
public class HallVisualisationController {
    @FXML
    private Button loadButton;
    @FXML
    private Button loadSolutionButton;
    @FXML
    private TextField animationSpeed;
    @FXML
    private ListView<GantryOperation> listView;
    @FXML
    private BorderPane borderPane;
    private Problem problem;
    private Solution solution;

    private Stage stage;

    /**
     * Orbit camera state: the camera sits on a sphere of radius cameraRadius around lookAtPos,
     * with thetaRad measured from the vertical and phiRad around it.
     */
    private Point3D cameraPos;
    private Point3D lookAtPos;
    private double cameraRadius;
    private double thetaRad;
    private double phiRad;
    private double prevMouseX;
    private double prevMouseY;

    /**
     * Indexed by gantry id; the legs and beam of a gantry are bound to its x entry, so one
     * property moves the whole frame.
     */
    private SimpleDoubleProperty[] gantryX;
    private SimpleDoubleProperty[] gantryY;

    /**
     * Per item, the scene x, scene y (negative height) and scene z (negated hall y) of its box;
     * the animation writes these and the boxes follow through bindings.
     */
    private Map<Item, DoubleProperty> boxX;
    private Map<Item, DoubleProperty> boxY;
    private Map<Item, DoubleProperty> boxZ;

    private Map<Item, Box> boxMap;

    private Timeline timeline;

    /**
     * Scene height of the gantry beams, also used for the carrying height of lifted boxes.
     */
    private double topOfGantries;
    /**
     * Cell edge length, taken from the first slot's y extent when the scene is built; null before
     * that, and unboxed by the animation code.
     */
    private Double dim;

    /**
     * Runs after field injection: the SubScene has a depth buffer, is unmanaged and sized by
     * binding to its StackPane, so it fills the centre of the border pane.
     */
    public void initialize() {
        root = new Group();
        scene = new SubScene(root, 1024, 768, true, SceneAntialiasing.BALANCED);
        scene.setManaged(false);

        StackPane sp = new StackPane();
        sp.getChildren().add(scene);
        scene.widthProperty().bind( sp.widthProperty() );
        scene.heightProperty().bind( sp.heightProperty() );
        borderPane.setCenter( sp );
        borderPane.layout();

        // A solution refers to a problem, so its button stays disabled until a problem has been
        // loaded.
        loadSolutionButton.disableProperty().set(true);
        listView.setDisable(true);
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    /**
     * Fixed seed, so the same sequence of box colours is drawn on each run of the program.
     */
    private Random rnd = new Random(0);
    private Group root;
    private SubScene scene;

    /**
     * Rebuilds the whole scene for the current problem; it needs the position properties created
     * by loadButtonClicked.
     */
    private void setupScene() {
        recursiveClear(root);

        // add boxes
        for(Slot slot : problem.getSlots()) {
            // Puts each occupied slot's item at its slot: with dim 10 and level z 2, the box
            // centre is at y = -(20 + 5) = -25, half a cell above the floor of that level.
            double dim = slot.getXMax() - slot.getXMin();
            if(slot.getItem() != null) {
                boxX.get(slot.getItem()).set(slot.getCenterX());
                boxY.get(slot.getItem()).set(-(slot.getZ() * dim + dim/2));
                boxZ.get(slot.getItem()).set(-slot.getCenterY());
            }
        }


        this.dim = null;
        for(Slot slot : problem.getSlots()) {
            // Only the first slot sets the cell size, so every slot is drawn with the same size.
            if(this.dim == null)
                this.dim = (double)(slot.getYMax() - slot.getYMin());
            // Two units narrower than the cell in x and z, which leaves a visible gap between
            // neighbouring boxes.
            Box b = new Box(this.dim-2, this.dim, this.dim-2);
            b.setCullFace(CullFace.BACK);
            b.setTranslateX(slot.getCenterX());
            b.setTranslateY(-slot.getZ() * this.dim - this.dim/2);
            b.setTranslateZ(-slot.getCenterY());
            if(slot.getItem() == null) {
                b.setDrawMode(DrawMode.LINE);
            } else {
                Color color = Color.color(rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble());
                b.setMaterial(new PhongMaterial(color));
                b.setDrawMode(DrawMode.FILL);
                boxMap.put(slot.getItem(), b);
                // Bound rather than set, so later writes to the item's properties by the timeline
                // or by the input-job setup move this box.
                b.translateXProperty().bind(boxX.get(slot.getItem()));
                b.translateYProperty().bind(boxY.get(slot.getItem()));
                b.translateZProperty().bind(boxZ.get(slot.getItem()));
            }
            // Only boxes of occupied slots enter the scene graph.
            if(slot.getItem() != null)
                root.getChildren().add(b);
        }

        double hallWidth = problem.getMaxX() - problem.getMinX();
        double hallDepth = problem.getMaxY() - problem.getMinY();
        double hallHeight = problem.getMaxLevels() * this.dim;

        // Five cells of clearance above the highest level: with 4 levels and dim 10 the beams top
        // out at 90.
        topOfGantries = hallHeight + 5 * this.dim;

        // add gantries
        for(Gantry g : problem.getGantries()) {
            // Legs are centred at half their height so they stand from the floor up to
            // topOfGantries; they sit one and a half cells outside the hall's y range on each
            // side.
            Box legA = new Box(this.dim, topOfGantries, this.dim);
            legA.translateXProperty().bind(gantryX[g.getId()]);
            legA.setTranslateZ(-(problem.getMinY() - this.dim - this.dim/2));
            legA.setTranslateY(-topOfGantries/2);

            // The beam spans the hall depth plus one cell on each side and is centred on the
            // hall's middle in y.
            Box beam = new Box(this.dim, this.dim, hallDepth + 2*this.dim);
            beam.translateXProperty().bind(gantryX[g.getId()]);
            beam.setTranslateZ(-(hallDepth/2 + problem.getMinY()));
            beam.setTranslateY(-(topOfGantries - this.dim/2));

            Box legB = new Box(this.dim, topOfGantries, this.dim);
            legB.translateXProperty().bind(gantryX[g.getId()]);
            legB.setTranslateZ(-(problem.getMaxY() + this.dim + this.dim/2));
            legB.setTranslateY(-topOfGantries/2);

            PhongMaterial red = new PhongMaterial(Color.RED);

            for(Box b : Arrays.asList(legA, legB, beam)) {
                b.setMaterial(red);
                b.setDrawMode(DrawMode.FILL);
                root.getChildren().add(b);
            }
        }


        // add axes
        Box xAxis = new Box(hallWidth*1.15, 1, 1);
        xAxis.setTranslateX(xAxis.getWidth()/2);
        Box yAxis = new Box(1, topOfGantries*1.15, 1);
        yAxis.setTranslateY(-yAxis.getHeight() / 2);
        Box zAxis = new Box(1, 1, hallDepth*1.15);
        zAxis.setTranslateZ(-zAxis.getDepth()/2);

        xAxis.setMaterial(new PhongMaterial(Color.RED));
        yAxis.setMaterial(new PhongMaterial(Color.GREEN));
        zAxis.setMaterial(new PhongMaterial(Color.BLUE));

        root.getChildren().addAll(xAxis, yAxis, zAxis);

        // camera
        PerspectiveCamera camera = new PerspectiveCamera(true);
        scene.setCamera(camera);

        camera.setNearClip(0.1);
        camera.setFarClip(10000);

        // camera transforms
        lookAtPos = new Point3D(hallWidth/2 + problem.getMinX(), -hallHeight/2, -(hallDepth/2 + problem.getMinY()));
        cameraRadius = 2 * hallWidth;
        thetaRad = Math.PI/4;
        phiRad = Math.PI/2;

        // Spherical to Cartesian: with theta π/4, phi π/2 and hall width 100 (radius 200), the
        // offset is (0, -141.4, -141.4), above the hall and on its negative-z side.
        double x = cameraRadius * Math.sin(thetaRad) * Math.cos(phiRad);
        double y = -cameraRadius * Math.cos(thetaRad);
        double z = -cameraRadius * Math.sin(thetaRad) * Math.sin(phiRad);
        cameraPos = new Point3D(0,0,0).add(lookAtPos).add(x,y,z);
        lookAt(camera, cameraPos, lookAtPos);

        Group lightGroup = new Group();
        // Scrolling changes only the radius: a positive delta moves the camera closer, then
        // position, view and light are recomputed with the same formula.
        borderPane.setOnScroll(scrollEvent -> {
            double delta = scrollEvent.getDeltaY();
            cameraRadius -= delta;

            double x1 = cameraRadius * Math.sin(thetaRad) * Math.cos(phiRad);
            double y1 = -cameraRadius * Math.cos(thetaRad);
            double z1 = -cameraRadius * Math.sin(thetaRad) * Math.sin(phiRad);
            cameraPos = new Point3D(0,0,0).add(lookAtPos).add(x1,y1,z1);

            lookAt(camera, cameraPos, lookAtPos);
            lightGroup.setTranslateX(cameraPos.getX());
            lightGroup.setTranslateY(cameraPos.getY());
            lightGroup.setTranslateZ(cameraPos.getZ());

        });
        // Dragging turns the camera around the fixed look-at point, at 0.001 radians per pixel in
        // each direction.
        borderPane.setOnMouseDragged(me -> {
            double deltaX = me.getSceneX() - prevMouseX;
            double deltaY = me.getSceneY() - prevMouseY;

            thetaRad -= deltaY * 0.001;
            phiRad += deltaX * 0.001;

            double x1 = cameraRadius * Math.sin(thetaRad) * Math.cos(phiRad);
            double y1 = -cameraRadius * Math.cos(thetaRad);
            double z1 = -cameraRadius * Math.sin(thetaRad) * Math.sin(phiRad);
            cameraPos = new Point3D(0,0,0).add(lookAtPos).add(x1,y1,z1);

            lightGroup.setTranslateX(cameraPos.getX());
            lightGroup.setTranslateY(cameraPos.getY());
            lightGroup.setTranslateZ(cameraPos.getZ());
            lookAt(camera, cameraPos, lookAtPos);
            prevMouseX = me.getSceneX();
            prevMouseY = me.getSceneY();
        });
        // Tracks the pointer while not dragging, so the first drag delta starts from where the
        // pointer was, not from an old position.
        borderPane.setOnMouseMoved(me -> {
            prevMouseX = me.getSceneX();
            prevMouseY = me.getSceneY();
        });


        // add light
        new AmbientLight(Color.WHITE);
        // The point light travels with the camera through lightGroup, so the scene is lit from the
        // viewer's side.
        PointLight light = new PointLight(Color.WHITE);
        lightGroup.getChildren().addAll(light);
        lightGroup.setTranslateX(cameraPos.getX());
        lightGroup.setTranslateY(cameraPos.getY());
        lightGroup.setTranslateZ(cameraPos.getZ());
        root.getChildren().addAll(camera, lightGroup);
    }

    /**
     * Rotates the camera to look at a certain position
     *
     * @param camera the camera to move
     * @param cameraPosition the position of the camera
     * @param lookAtPos the position to look at
     */
    public void lookAt(Camera camera, Point3D cameraPosition, Point3D lookAtPos) {
        // Pitch comes from the vertical part of the unit direction and yaw from its x and z parts.
        Point3D camDirection = lookAtPos.subtract(cameraPosition);
        camDirection = camDirection.normalize();
        double xRotation = Math.toDegrees(Math.asin(-camDirection.getY()));
        double yRotation = Math.toDegrees(Math.atan2(camDirection.getX(), camDirection.getZ()));
        Rotate rx = new Rotate(xRotation, cameraPosition.getX(), cameraPosition.getY(), cameraPosition.getZ(), Rotate.X_AXIS);
        Rotate ry = new Rotate(yRotation, cameraPosition.getX(), cameraPosition.getY(), cameraPosition.getZ(), Rotate.Y_AXIS);
        // Clearing first makes each call replace the transforms instead of stacking rotations from
        // previous calls.
        camera.getTransforms().clear();
        // Applied to a point as translate, then rx, then ry: the translate moves the camera to its
        // position, and both rotations pivot on that same point so they turn the camera in place.
        camera.getTransforms().addAll(ry, rx,
                new Translate(cameraPosition.getX(), cameraPosition.getY(), cameraPosition.getZ()));
    }


    /**
     * Descends into nested groups such as the light group before clearing, so they are emptied as
     * well as detached.
     */
    private void recursiveClear(Group group) {
        for(Node n : group.getChildren())
            if(n instanceof Group)
                recursiveClear((Group) n);

        group.getChildren().clear();
    }

    public void loadButtonClicked(ActionEvent ae) throws IOException, ParseException {
        FileChooser fc = new FileChooser();
        fc.setInitialDirectory(new File("."));
        File file = fc.showOpenDialog(stage);
        if(file == null) return;

        // Loading a problem replaces all position state and rebuilds the scene; a dialog closed
        // without a file changes nothing.
        problem = Problem.fromJson(file);

        // Arrays are sized by the gantry count and indexed by id, so ids must run from 0 to count
        // minus 1.
        gantryX = new SimpleDoubleProperty[problem.getGantries().size()];
        gantryY = new SimpleDoubleProperty[problem.getGantries().size()];
        for(Gantry g : problem.getGantries()) {
            gantryX[g.getId()] = new SimpleDoubleProperty(g.getStartX());
            gantryY[g.getId()] = new SimpleDoubleProperty(g.getStartY());
        }

        // Every item gets properties, including items not yet in a slot; their boxes start at zero
        // until setupScene or setupNextInputJob positions them.
        boxX = new HashMap<>();
        boxY = new HashMap<>();
        boxZ = new HashMap<>();
        boxMap = new HashMap<>();
        for(Item item : problem.getItems()) {
            boxX.put(item, new SimpleDoubleProperty());
            boxY.put(item, new SimpleDoubleProperty());
            boxZ.put(item, new SimpleDoubleProperty());
        }

        setupScene();

        loadSolutionButton.disableProperty().set(false);
    }

    /**
     * Working copies of the problem's job lists; setupNextInputJob consumes the input list from
     * its head.
     */
    private List<Job> inputJobSequence;
    private List<Job> outputJobSequence;

    private HallState currentState;

    public void loadSolutionButtonClicked(ActionEvent actionEvent) throws Exception {
        FileChooser fc = new FileChooser();
        fc.setInitialDirectory(new File("."));
        File file = fc.showOpenDialog(stage);
        if(file == null) return;

        // Solution and hall state are created afresh for each file, and nothing else changes when
        // the solution is not valid.
        solution = new Solution(problem);
        currentState = new HallState(problem);

        solution.loadFromCSV(file);

        // validate
        if(solution.isValid(true)) {
            // A solution played before: stop it and rebuild the problem's hall, so its moved boxes
            // go back and its input boxes are not shown twice.
            if(timeline != null) {
                timeline.stop();
                setupScene();
            }
            // Copied so that removing jobs while playing leaves the problem's own sequences
            // intact.
            this.inputJobSequence = new ArrayList<>(problem.getInputJobSequence());
            this.outputJobSequence = new ArrayList<>(problem.getOutputJobSequence());

            listView.setDisable(false);

            // set items
            ObservableList<GantryOperation> items = FXCollections.observableArrayList(Arrays.stream(solution.getGantryOperations())
                    .flatMap(goList -> goList.stream())
                    .collect(Collectors.toList()));
            items.sort(GantryOperation::compareTo);
            listView.setItems(items);

            // The first input item's box must exist before the animation so its first pickup has
            // something to lift.
            if(!inputJobSequence.isEmpty())
                setupNextInputJob();

            createAndPlayAnimation();
        }
    }

    /**
     * Takes the head of the input queue, so callers must check that the queue is not empty.
     */
    private void setupNextInputJob() {
        // setup next job of input queue box
        Job job = inputJobSequence.remove(0);
        Job.Task puTask = job.getPickup();

        Slot pickup = puTask.getSlot();

        // Sized and placed from the pickup slot like the boxes in setupScene, and bound to the
        // item's properties so the timeline can move it.
        double dim = pickup.getXMax() - pickup.getXMin();
        Box b = new Box(dim-2, dim, dim-2);
        Color color = Color.color(rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble());
        b.setMaterial(new PhongMaterial(color));
        b.setDrawMode(DrawMode.FILL);
        root.getChildren().add(b);

        boxMap.put(puTask.getJob().getItem(), b);
        boxX.get(puTask.getJob().getItem()).set(pickup.getCenterX());
        boxY.get(puTask.getJob().getItem()).set(-(pickup.getZ() * dim + dim/2));
        boxZ.get(puTask.getJob().getItem()).set(-pickup.getCenterY());
        b.translateXProperty().bind(boxX.get(puTask.getJob().getItem()));
        b.translateYProperty().bind(boxY.get(puTask.getJob().getItem()));
        b.translateZProperty().bind(boxZ.get(puTask.getJob().getItem()));
    }

    private void createAndPlayAnimation() {
        timeline = new Timeline();
        double unitsPerSec = 50;

        // Sorted keys make the loop below handle operations in start-time order, which also fixes
        // the order in which input items are handed out.
        TreeMultimap<Double, GantryOperation> gantryOperations = TreeMultimap.create();
        Arrays.stream(solution.getGantryOperations())
                .flatMap(list -> list.stream())
                .forEach(go -> gantryOperations.put(go.getStartState().getT(), go));


        ListMultimap<Double, KeyValue> kfs = ArrayListMultimap.create();
        for(Double timeStamp : gantryOperations.keySet()) {
            for(GantryOperation go : gantryOperations.get(timeStamp)) {
                switch (go.determineType()) {
                    // Key values interpolate linearly between start and end: a move from x 10 at
                    // time 100 to x 60 at time 150 becomes frames at 2 s and 3 s, sliding the
                    // gantry during that second.
                    case MOVEMENT:
                        // gantry
                        KeyValue kvx1 = new KeyValue(gantryX[go.getEndState().getGantry().getId()], go.getStartState().getXPos());
                        KeyValue kvx2 = new KeyValue(gantryX[go.getEndState().getGantry().getId()], go.getEndState().getXPos());
                        kfs.put(go.getStartState().getT(), kvx1);
                        kfs.put(go.getEndState().getT(), kvx2);

                        // box
                        if(go.getStartState().getItemInCrane() != null) {
                            Item item = go.getStartState().getItemInCrane();
                            KeyValue kvbx1 = new KeyValue(boxX.get(item), go.getStartState().getXPos());
                            KeyValue kvbx2 = new KeyValue(boxX.get(item), go.getEndState().getXPos());
                            KeyValue kvbz1 = new KeyValue(boxZ.get(item), -go.getStartState().getYPos());
                            KeyValue kvbz2 = new KeyValue(boxZ.get(item), -go.getEndState().getYPos());
                            kfs.putAll(go.getStartState().getT(), Arrays.asList(kvbx1, kvbz1));
                            kfs.putAll(go.getEndState().getT(), Arrays.asList(kvbx2, kvbz2));
                        }
                        break;
                    case PICKUP:
                        // move box up
                        Item item = go.getEndState().getItemInCrane();
                        // The hall as it was at or before the operation's start, used to find the
                        // slot the item leaves.
                        HallState before = solution.getHallStates().floorEntry(go.getStartState().getT()).getValue();
                        Slot puSlot = before.determineFirstSlot(go.getStartState().getXPos(), go.getStartState().getYPos(), true);
                        KeyValue kvby1 = new KeyValue(boxY.get(item), -(puSlot.getZ() * dim + dim/2));
                        // Carrying height is two and a half cells below the beam top: with top 90
                        // and dim 10, y goes to -65.
                        KeyValue kvby2 = new KeyValue(boxY.get(item), -(topOfGantries - 2*dim - dim/2));
                        kfs.put(go.getStartState().getT(), kvby1);
                        kfs.put(go.getEndState().getT(), kvby2);

                        // after a pickup from the input slot, show the next input item if any are left
                        if(puSlot.getType() == Slot.SlotType.INPUT && !inputJobSequence.isEmpty()) {
                            setupNextInputJob();
                        }
                        break;
                    case PLACE:
                        // move box down
                        item = go.getStartState().getItemInCrane();
                        before = solution.getHallStates().floorEntry(go.getStartState().getT()).getValue();

                        // The reverse of a pickup: from carrying height down to the level of the
                        // slot found at the end position.
                        kvby1 = new KeyValue(boxY.get(item), -(topOfGantries - 2*dim - dim/2));
                        Slot plSlot = before.determineFirstSlot(go.getEndState().getXPos(), go.getEndState().getYPos(), false);
                        kvby2 = new KeyValue(boxY.get(item), -(plSlot.getZ() * dim + dim / 2));
                        kfs.put(go.getStartState().getT(), kvby1);
                        kfs.put(go.getEndState().getT(), kvby2);
                        break;
                }
            }
        }

        // All key values with the same time share one frame; time t plays at t / 50 seconds, so t
        // 250 becomes 5 seconds.
        List<KeyFrame> keyFrameList = kfs.keySet().stream()
                .map(key -> {
                    List<KeyValue> kvs = kfs.get(key);
                    return new KeyFrame(Duration.seconds(key / unitsPerSec), kvs.toArray(new KeyValue[kvs.size()]));
                }).collect(Collectors.toList());
        timeline.getKeyFrames().addAll(keyFrameList);

        timeline.play();
    }
}
