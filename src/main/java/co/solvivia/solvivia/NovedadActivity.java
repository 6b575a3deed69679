/*
 * Lets the user type a novedad and an observacion and sends both back to the screen that started
 * it. Guardar puts the two texts into a result intent and closes the screen.
 */
package co.solvivia.solvivia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the bottom navigation of RevisionesActivity. Returns the typed novedad and
 * observacion as the extras of the same names.
 */
public class NovedadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novedad);

        Button guardar = findViewById(R.id.guardar);
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // getText().toString() gives an empty string for an empty field, never null.
                data.putExtra("novedad", ((EditText) findViewById(R.id.novedad)).getText().toString());
                data.putExtra("observacion", ((EditText) findViewById(R.id.observacion)).getText().toString());
                // The result must be set before finish() for the caller to receive RESULT_OK with
                // these extras.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
