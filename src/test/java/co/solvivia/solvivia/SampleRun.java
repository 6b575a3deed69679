/*
 * Seeds company 900 with a two-category checklist and two vehicles for employee 77, then goes from
 * MainActivity to RevisionesActivity and prints the vehicle spinner and the checklist. It asserts
 * nothing; the printed lines are its only output.
 */
package co.solvivia.solvivia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric with a small sample company and prints what the inspection
 * screen shows. Run by name (see README); not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleRun {

    /**
     * Each call adds a new auto-id document, so running the test twice in one process stores the
     * data twice.
     */
    private static void store(String collection, Map<String, Object> document) {
        FirebaseFirestore.getInstance().collection(collection).document().set(document);
    }

    @Test
    public void start() {
        Map<String, Object> empresa = new HashMap<>();
        // The company document has no "img" or "img2", so no logo is loaded.
        empresa.put("id_empresa", "900");
        store("new_empresas", empresa);

        Map<String, Object> luces = new HashMap<>();
        luces.put("Luces_Delanteras", Arrays.asList("01 Alta", "02 Baja"));
        Map<String, Object> frenos = new HashMap<>();
        frenos.put("Frenos", Arrays.asList("03 Pedal", "04 Mano"));
        Map<String, Object> eventos = new HashMap<>();
        eventos.put("luces", luces);
        eventos.put("frenos", frenos);
        Map<String, Object> revision = new HashMap<>();
        revision.put("id_empresa", "900");
        revision.put("eventos", eventos);
        store("new_revisionesvehiculo", revision);

        // Both vehicles belong to employee 77 and have the same readings, so each one should
        // appear in the spinner after its empty first entry.
        for (String nombre : new String[]{"Camion ABC123", "Camioneta XYZ789"}) {
            Map<String, Object> vehiculo = new HashMap<>();
            vehiculo.put("id_empleado", "77");
            vehiculo.put("nombre", nombre);
            vehiculo.put("kilometraje", "12000");
            vehiculo.put("incremento", "500");
            vehiculo.put("combustible", 40L);
            store("new_Vehiculos", vehiculo);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.empresa)).setText("900");
        ((EditText) main.findViewById(R.id.id_empleado)).setText("77");
        ((EditText) main.findViewById(R.id.usuario)).setText("Ana");
        main.findViewById(R.id.ingresar).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RevisionesActivity screen = Robolectric.buildActivity(RevisionesActivity.class, next).setup().get();
        // idle() runs every task posted so far, so the Firestore listeners fill the spinner and
        // the list before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        Spinner vehiculos = screen.findViewById(R.id.vehiculo);
        System.out.println("Vehiculos:");
        for (int i = 0; i < vehiculos.getCount(); i++)
            System.out.println("  [" + vehiculos.getItemAtPosition(i) + "]");
        ExpandableListAdapter lista = ((ExpandableListView) screen.findViewById(R.id.lvCategory)).getExpandableListAdapter();
        System.out.println("Lista de revision:");
        for (int g = 0; g < lista.getGroupCount(); g++) {
            // Groups and children are the adapter's HashMaps, read here through the same keys the
            // adapter uses.
            System.out.println("  " + ((Map<?, ?>) lista.getGroup(g)).get("category_name"));
            for (int c = 0; c < lista.getChildrenCount(g); c++)
                System.out.println("    [ ] " + ((Map<?, ?>) lista.getChild(g, c)).get("sub_category_name"));
        }
    }
}
