/*
 * Drives the vehicle-revision screen end to end under Robolectric. Each test seeds Firestore with
 * a company checklist and one vehicle, then logs in through MainActivity to get the launching
 * intent and builds RevisionesActivity from that intent. The tests then act on its widgets: the
 * logo, the expandable checklist, the vehicle spinner and its readings, the validation that runs
 * when a field loses focus, the send refusals and confirmation, and the documents written back.
 * idle() advances the main looper after each action so that posted work and listeners finish
 * before any assertion. The adapter's static lists are shared across tests, so data is kept apart
 * by identifiers unique to each test, not by clearing.
 */
package co.solvivia.solvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RevisionesActivityTest {
    /**
     * Static because JUnit builds a new test instance for every test method; sampleCompany bumps
     * it once per test to make that test's identifiers.
     */
    private static int run;
    // The Firestore stand-in lives as long as the process: each test keeps to its own company,
    // employee and vehicle.
    private String empresa, empleado, vehiculo;
    /**
     * Set only by open(); view() and every widget helper read it, so each test calls open() before
     * touching the screen.
     */
    private RevisionesActivity screen;

    /**
     * Arguments alternate name and value, e.g. fields("a", 1, "b", 2) gives {a=1, b=2} in that
     * order. An odd count fails at i + 1, and a non-String name fails the cast.
     */
    private static Map<String, Object> fields(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2)
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    /**
     * Each call adds a document under a new generated id, so storing twice for one company leaves
     * two documents rather than replacing the first.
     */
    private static void store(String collection, Map<String, Object> document) {
        FirebaseFirestore.getInstance().collection(collection).document().set(document);
    }

    /**
     * Takes the result straight from the query task, so it expects the query to be complete when
     * get() returns.
     */
    private static List<DocumentSnapshot> read(String collection, String field, Object value) {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (DocumentSnapshot document : FirebaseFirestore.getInstance().collection(collection)
                .whereEqualTo(field, value).get().getResult())
            documents.add(document);
        return documents;
    }

    /**
     * Advances the paused main looper's clock by 100 ms and runs everything due within that span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Before
    public void sampleCompany() {
        // The third test run, for example, gets E3, P3 and "Camion 3".
        run++;
        empresa = "E" + run;
        empleado = "P" + run;
        vehiculo = "Camion " + run;
        // The tests expect "Luces_Delanteras" to appear as the category "Luces Delanteras" and the
        // items to be listed in the order given. Items "01"–"04" are split two per category.
        store("new_revisionesvehiculo", fields("id_empresa", empresa, "eventos", fields(
                "luces", fields("Luces_Delanteras", Arrays.asList("01 Alta", "02 Baja")),
                "frenos", fields("Frenos", Arrays.asList("03 Pedal", "04 Mano")))));
        // Readings are stored as strings and fuel as a long. With 12000 and an increment of 500,
        // the reading test expects 12500 to be the accepted value.
        store("new_Vehiculos", fields("id_empleado", empleado, "nombre", vehiculo,
                "kilometraje", "12000", "incremento", "500", "combustible", 40L));
    }

    /** The launcher's MainActivity: the three values typed, then Ingresar. */
    private Intent ingresar() {
        // setup() runs create, start and resume. The click does not launch anything; Robolectric
        // records the intent, and getNextStartedActivity hands it back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.empresa)).setText(empresa);
        ((EditText) main.findViewById(R.id.id_empleado)).setText(empleado);
        ((EditText) main.findViewById(R.id.usuario)).setText("Ana");
        main.findViewById(R.id.ingresar).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private void open() {
        // The idle lets the activity's Firestore listeners fill the spinner and the checklist
        // before the test continues.
        screen = Robolectric.buildActivity(RevisionesActivity.class, ingresar()).setup().get();
        idle();
    }

    private <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    /**
     * Position 0 is the blank entry, so 1 picks this test's only vehicle.
     */
    private void selectVehicle() {
        ((Spinner) view(R.id.vehiculo)).setSelection(1);
        idle();
    }

    /**
     * Reads the most recently shown dialog. It fails with a null dialog if none has been shown
     * yet.
     */
    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Types into a field, then moves the focus away from it. */
    private void typeAndLeave(int id, String text) {
        EditText field = view(id);
        // Focus must start on the field so that moving it elsewhere counts as leaving it.
        field.requestFocus();
        field.setText(text);
        // Asserted because if focus stayed put, the field's focus-loss check would never run and
        // the test would wrongly pass.
        assertTrue(view(R.id.vehiculo).requestFocus());
        idle();
    }

    private CheckBox childBox(int group, int child) {
        ExpandableListView list = view(R.id.lvCategory);
        // Asks the adapter for a fresh row with no view to reuse. Clicking its checkbox reaches
        // the adapter's shared data through that row's listeners.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return row.findViewById(R.id.cbSubCategory);
    }

    private CheckBox groupBox(int group) {
        ExpandableListView list = view(R.id.lvCategory);
        // Builds the group row as expanded, matching the state the checklist is shown in.
        View row = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        return row.findViewById(R.id.cbCategory);
    }

    @Test
    public void ingresarStartsRevisionesWithTheTypedValues() {
        Intent next = ingresar();
        // The extras keys EMPRESA, ID and USUARIO carry company, employee and user.
        assertEquals(RevisionesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(empresa, next.getStringExtra("EMPRESA"));
        assertEquals(empleado, next.getStringExtra("ID"));
        assertEquals("Ana", next.getStringExtra("USUARIO"));
    }

    @Test
    public void companyLogoIsShown() throws Exception {
        File png = File.createTempFile("logo", ".png");
        // A 7×5 image, so the width check at the end can only pass if this file was loaded.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // The image is referenced by a file URI; the second image field is stored as null.
        store("new_empresas", fields("id_empresa", empresa, "img", png.toURI().toString(), "img2", null));
        open();
        ImageView img1 = view(R.id.img1);
        // Polls up to 100 times at 20 ms, about two seconds, because the image can arrive off the
        // main thread.
        for (int i = 0; i < 100 && img1.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(7, ((BitmapDrawable) img1.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void checklistShowsEachCategoryExpandedAndUnticked() {
        open();
        ExpandableListView list = view(R.id.lvCategory);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Luces Delanteras", MyCategoriesExpandableListAdapter.parentItems.get(0).get("category_name"));
        assertEquals("04 Mano", MyCategoriesExpandableListAdapter.childItems.get(1).get(1).get("sub_category_name"));
        for (int group = 0; group < 2; group++) {
            assertTrue(list.isGroupExpanded(group));
            assertFalse(groupBox(group).isChecked());
            assertFalse(childBox(group, 0).isChecked());
        }

        // A second checklist document for the same company with no eventos; reopening with it is
        // expected to show an error dialog.
        store("new_revisionesvehiculo", fields("id_empresa", empresa));
        open();
        assertTrue(latestMessage().startsWith("Error ... "));
    }

    @Test
    public void pickingAVehicleShowsItsReadings() {
        open();
        Spinner spinner = view(R.id.vehiculo);
        // The blank entry plus the one vehicle whose id_empleado matches this login.
        assertEquals(2, spinner.getCount());
        assertEquals("", spinner.getItemAtPosition(0));
        selectVehicle();
        assertEquals("Vehiculo Seleccionado : " + vehiculo, ((TextView) view(R.id.tv)).getText().toString());
        TextView kms = view(R.id.kms_actual);
        assertEquals("Ultimo kilometraje : 12000", kms.getText().toString());
        assertEquals("Combustible : 40", ((TextView) view(R.id.comb_tex)).getText().toString());
        assertEquals(screen.getResources().getColor(R.color.color_red), kms.getCurrentTextColor());
    }

    @Test
    public void readingIsCheckedOnLeavingTheField() {
        open();
        // Before any vehicle is chosen, every reading is refused.
        typeAndLeave(R.id.kilometraje, "12001");
        assertEquals("Kilometraje NO VALIDO", latestMessage());

        selectVehicle();
        // 12000 equals the last reading and is refused. 12500 = 12000 + 500 is accepted, shown by
        // no new dialog appearing.
        typeAndLeave(R.id.kilometraje, "12000");
        assertEquals("Kilometraje DIFERENTE AL PERMITIDO", latestMessage());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        typeAndLeave(R.id.kilometraje, "12500");
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fuelIsCheckedOnLeavingTheField() {
        open();
        // 101 exceeds the limit; the field is reset to "0". An empty value is refused too, and 100
        // passes.
        typeAndLeave(R.id.combustible, "101");
        assertEquals("Combustible no permitido verifique.101", latestMessage());
        assertEquals("0", ((EditText) view(R.id.combustible)).getText().toString());
        typeAndLeave(R.id.combustible, "");
        assertEquals("Combustible NO VALIDO", latestMessage());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        typeAndLeave(R.id.combustible, "100");
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tickingKeepsCategoryAndItemsInStep() {
        open();
        // The copy holds the same map objects, so the ticks below can be asserted through it even
        // if the outer list is rebuilt.
        List<Map<String, String>> frenos = new ArrayList<>(MyCategoriesExpandableListAdapter.childItems.get(1));
        childBox(1, 0).performClick();
        assertEquals("YES", frenos.get(0).get("is_checked"));
        // A category turns YES only once every item in it is ticked; unticking any one item turns
        // it back to NO.
        assertEquals("NO", MyCategoriesExpandableListAdapter.parentItems.get(1).get("is_checked"));
        childBox(1, 1).performClick();
        assertEquals("YES", MyCategoriesExpandableListAdapter.parentItems.get(1).get("is_checked"));
        childBox(1, 1).performClick();
        assertEquals("NO", frenos.get(1).get("is_checked"));
        assertEquals("NO", MyCategoriesExpandableListAdapter.parentItems.get(1).get("is_checked"));

        // Ticking a category ticks all its items, and ticking it again clears them and itself.
        groupBox(0).performClick();
        assertEquals("YES", MyCategoriesExpandableListAdapter.childItems.get(0).get(1).get("is_checked"));
        groupBox(0).performClick();
        assertEquals("NO", MyCategoriesExpandableListAdapter.childItems.get(0).get(0).get("is_checked"));
        assertEquals("NO", MyCategoriesExpandableListAdapter.parentItems.get(0).get("is_checked"));
    }

    private void fillForm(String kilometraje, String combustible) {
        selectVehicle();
        // Leaves item (0, 1) unticked, so the revision carries that item as a novedad. The
        // readings are set without leaving the fields, so only send checks them.
        childBox(0, 0).performClick();
        groupBox(1).performClick();
        ((EditText) view(R.id.kilometraje)).setText(kilometraje);
        ((EditText) view(R.id.combustible)).setText(combustible);
    }

    private String send() {
        // Each refusal and the confirmation come back as the latest dialog's message.
        view(R.id.enviar).performClick();
        idle();
        return latestMessage();
    }

    /** Every refusal, then the confirmation. */
    @Test
    public void sendRefusesIncompleteRevisions() {
        open();
        // Refusals are expected in this order: no vehicle; a list with nothing ticked (group 0
        // here); an empty reading; fuel 151 above 150; a reading of 11000 below the last one. At
        // send, fuel 150 is accepted, unlike the focus-loss check, which rejected 101.
        assertEquals("Debe Seleccionar un Vehiculo ...", send());
        selectVehicle();
        groupBox(1).performClick();
        assertEquals("Se debe seleccionar al menos un item en cada lista ... ", send());
        childBox(0, 0).performClick();
        ((EditText) view(R.id.kilometraje)).setText("");
        assertEquals("Debe Digitar un valor de kilometraje/Combustible ... ", send());
        ((EditText) view(R.id.kilometraje)).setText("12300");
        ((EditText) view(R.id.combustible)).setText("151");
        assertEquals("Valor de Combustible no permitido verifique ...", send());
        ((EditText) view(R.id.combustible)).setText("150");
        ((EditText) view(R.id.kilometraje)).setText("11000");
        assertEquals("Kilometraje NO PERMITIDO ...", send());
        ((EditText) view(R.id.kilometraje)).setText("12300");
        assertTrue(send().startsWith("Ana ¿Acepta que realizó la inspeccion"));
        // Reaching the confirmation alone writes nothing.
        assertTrue(read("new_messages", "id_empresa", empresa).isEmpty());
    }

    /**
     * "Si" stores the revision, dated when it is sent, and the new reading of this
     * employee's vehicle alone, then resets the form.
     */
    @Test
    public void confirmedRevisionIsStored() throws Exception {
        // Same vehicle name under another employee at 50000, so the test can show that only this
        // employee's vehicle is updated.
        store("new_Vehiculos", fields("id_empleado", "other", "nombre", vehiculo,
                "kilometraje", "50000", "incremento", "500", "combustible", 40L));
        open();
        fillForm("12300", "60");
        send();
        // The one-second gap and rounding down to whole seconds mean the date must have been taken
        // at confirmation. For example, 12345678 ms rounds down to 12345000 to match the format's
        // precision.
        Thread.sleep(1000);
        long sentAt = Calendar.getInstance().getTimeInMillis() / 1000 * 1000;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Revision enviada correctamente", latestMessage());
        List<DocumentSnapshot> stored = read("new_messages", "id_empresa", empresa);
        assertEquals(1, stored.size());
        DocumentSnapshot revision = stored.get(0);
        assertEquals("60", revision.get("combustible"));
        assertEquals("12300", revision.get("kilometraje"));
        assertEquals(empleado, revision.get("id"));
        assertEquals(vehiculo, revision.get("vehi"));
        // Only the unticked item's code is listed, followed by "|".
        assertEquals("02|", revision.get("novedadRevision"));
        assertEquals("", revision.get("novedad").toString());
        assertTrue(RevisionesActivity.simpleDateFormat.parse(revision.getString("fecha")).getTime() >= sentAt);
        assertEquals("12300", read("new_Vehiculos", "nombre", vehiculo).get(0).get("kilometraje"));
        assertEquals("50000", read("new_Vehiculos", "id_empleado", "other").get(0).get("kilometraje"));

        // After the store, the kilometre field is "0", the blank vehicle is selected and the
        // categories are unticked again.
        assertEquals("0", ((EditText) view(R.id.kilometraje)).getText().toString());
        assertEquals("", ((Spinner) view(R.id.vehiculo)).getSelectedItem());
        assertEquals("NO", MyCategoriesExpandableListAdapter.parentItems.get(1).get("is_checked"));
    }

    /** With everything ticked the revision notes no novedad; declining stores nothing. */
    @Test
    public void declinedRevisionStoresNothing() {
        open();
        fillForm("12300", "60");
        // Ticks the last open item, so every item is now ticked.
        childBox(0, 1).performClick();
        send();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(read("new_messages", "id_empresa", empresa).isEmpty());
        // Declining leaves the stored reading at 12000.
        assertEquals("12000", read("new_Vehiculos", "nombre", vehiculo).get(0).get("kilometraje"));

        // The form is still filled after declining, so sending again reaches the confirmation
        // directly.
        send();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("00-Sin Novedad", read("new_messages", "id_empresa", empresa).get(0).get("novedadRevision"));
    }

    @Test
    public void novedadesComeBackIntoTheRevision() {
        open();
        ((ViewGroup) view(R.id.navigation)).getChildAt(0).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(NovedadActivity.class.getName(), started.getComponent().getClassName());

        NovedadActivity novedad = Robolectric.buildActivity(NovedadActivity.class, started).setup().get();
        ((EditText) novedad.findViewById(R.id.novedad)).setText("Llanta baja");
        ((EditText) novedad.findViewById(R.id.observacion)).setText("Cambiar hoy");
        novedad.findViewById(R.id.guardar).performClick();
        assertTrue(novedad.isFinishing());
        // The two activities are built separately, so the result is handed back by hand with
        // receiveResult.
        shadowOf(screen).receiveResult(started, shadowOf(novedad).getResultCode(), shadowOf(novedad).getResultIntent());
        assertEquals("Llanta baja", ((TextView) view(R.id.novedad)).getText().toString());

        fillForm("12300", "60");
        send();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DocumentSnapshot revision = read("new_messages", "id_empresa", empresa).get(0);
        assertEquals("Llanta baja", revision.get("novedad").toString());
        assertEquals("Cambiar hoy", revision.get("observacion").toString());
    }

    @Test
    public void regresarLeavesTheScreen() {
        open();
        view(R.id.regresar).performClick();
        // The regresar button finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
