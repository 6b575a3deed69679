package co.solvivia.solvivia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Job 1: the three values typed open the inspection screen. */
    @Test
    public void ingresarStartsRevisionesWithTheTypedValues() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.empresa)).setText("900");
        ((EditText) main.findViewById(R.id.id_empleado)).setText("77");
        ((EditText) main.findViewById(R.id.usuario)).setText("Ana");
        main.findViewById(R.id.ingresar).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RevisionesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("900", next.getStringExtra("EMPRESA"));
        assertEquals("77", next.getStringExtra("ID"));
        assertEquals("Ana", next.getStringExtra("USUARIO"));
    }
}
