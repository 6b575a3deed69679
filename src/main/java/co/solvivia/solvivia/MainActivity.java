package co.solvivia.solvivia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen. The employee types the company id, their own id and their name, and opens the
 * inspection screen with them as the extras EMPRESA, ID and USUARIO.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button ingresar = findViewById(R.id.ingresar);
        ingresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent revisiones = new Intent(MainActivity.this, RevisionesActivity.class);
                revisiones.putExtra("EMPRESA", ((EditText) findViewById(R.id.empresa)).getText().toString());
                revisiones.putExtra("ID", ((EditText) findViewById(R.id.id_empleado)).getText().toString());
                revisiones.putExtra("USUARIO", ((EditText) findViewById(R.id.usuario)).getText().toString());
                startActivity(revisiones);
            }
        });
    }
}
