/*
 * Runs a vehicle inspection screen backed by Firestore. onCreate reads the EMPRESA, ID and USUARIO
 * extras, loads two company images, builds an expandable checklist from the company's
 * new_revisionesvehiculo documents, and fills a spinner with the employee's vehicles from
 * new_Vehiculos. Choosing a vehicle loads its last mileage, allowed increment and fuel into fields
 * that the focus listeners and the send button check against. Sending reads the checklist's check
 * states, asks for confirmation, updates the vehicle's mileage, writes a new_messages document,
 * and then reloads the spinner and the checklist.
 */
package co.solvivia.solvivia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds screen state shared between the asynchronous Firestore callbacks and the click and focus
 * listeners. Every listener is registered inside onCreate. The three startup queries are
 * independent, so the fields below are filled by callbacks that can finish in any order.
 */
public class RevisionesActivity extends AppCompatActivity {
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 0;
    /**
     * Request code passed when the bottom navigation starts NovedadActivity. onActivityResult does
     * not compare against it.
     */
    private static final int NOVEDAD_REQUEST_CODE = 3;
    private static final int cID = 1;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Firestore instance obtained in onCreate. Its settings are applied there before any query
     * uses it.
     */
    private FirebaseFirestore mDatabase;
    private ExpandableListView lvCategory;
    CheckBox[] ch = new CheckBox[20];
    /**
     * Model lists that each checklist load recreates. arSubCategory is replaced for each category,
     * so each DataItem keeps its own item list.
     */
    private ArrayList<DataItem> arCategory;
    private ArrayList<SubCategoryItem> arSubCategory;
    private ArrayList<ArrayList<SubCategoryItem>> arSubCategoryFinal;
    /**
     * One map per checklist group, holding category_id, category_name and is_checked. It is
     * index-aligned with childItems, so the rows of group k are childItems.get(k), each with
     * sub_id, sub_category_name, category_id and is_checked.
     */
    private ArrayList<HashMap<String, String>> parentItems;
    private ArrayList<ArrayList<HashMap<String, String>>> childItems;
    private MyCategoriesExpandableListAdapter myCategoriesExpandableListAdapter;
    public DataItem dataItem = new DataItem();
    /**
     * txtkilom and txtcombu are assigned by the send handler and read later by its callbacks.
     * nIntFromET, nIntComb and nIntFromVar hold the last parsed mileage, fuel and stored reading.
     */
    public EditText txtkilom,txtcombu,editkilometraje;
    public int nIntFromET,nIntComb,Combustible,nIntFromVar;
    boolean checkeado= false;
    /**
     * These strings are the field names of the document written to new_messages. Inside the send
     * dialog, txtcombustible resolves to this String, not to the fuel TextView of the same name
     * that is local to the vehicle query callback.
     */
    String txtcombustible = "combustible";
    String fecha = "fecha";
    String id = "id";
    String id_empresa = "id_empresa";
    String kilometros = "kilometraje";
    String novedadRevision = "novedadRevision";
    String vehi = "vehi";
    String novedad = "novedad";
    String observacion = "observacion";
    /**
     * Formats the fecha value of a sent revision as day-month-year with 24-hour time, in the
     * device's default time zone.
     */
    static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    private Context mContext;
    public boolean items_checked;
    /**
     * Last mileage of the selected vehicle, as read from Firestore. It stays empty until a vehicle
     * query returns, so before then the mileage checks that parse it throw and end in an error
     * dialog.
     */
    public  String kmsactual="";
    /**
     * Upper mileage bound for the selected vehicle: its stored kilometraje plus its incremento,
     * set when a vehicle selection's query returns.
     */
    private int kms_incremento=0;
    /**
     * texto collects the codes of unchecked items for the novedadRevision field. parent ends as
     * "*" when the checklist passes, and stays "" when a group with unchecked items has none
     * checked.
     */
    String text= "",texto= "",parent= "",text_marked="";
    /**
     * Name of the vehicle loaded by the latest completed selection query. It is used to find the
     * vehicle document whose mileage is updated, and it is stored as the vehi field of the
     * message.
     */
    String  vehiculosel= "";
    Integer j=0,k=0;
    /**
     * Created anew on each successful send and dismissed by a timer thread.
     */
    ProgressDialog progressDialog;
    LinearLayout mLinearLayout;
    RelativeLayout mRelativeLayout;
    CheckBox chkTeamName2;

    /**
     * Copies the novedad and observacion texts returned by NovedadActivity into the on-screen
     * views, which the send dialog later reads into the message. Request and result codes are not
     * checked, so any returned Intent carrying both extras updates the views. When no Intent comes
     * back, data.getStringExtra throws and the catch shows the exception text in a dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data.getStringExtra("novedad") != null && data.getStringExtra("observacion")!=null) {
                String nove = data.getStringExtra("novedad");
                String obser = data.getStringExtra("observacion");

                TextView novedadView = findViewById(R.id.novedad);
                TextView observacionView = findViewById(R.id.observacion);
                novedadView.setText(nove);
                observacionView.setText(obser);

            }
        }
        catch (Exception e){
            new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error ... " + e)
                    .setPositiveButton("Aceptar",null)
                    .show();
        }
    }
    /**
     * Wires the whole screen. It starts three independent Firestore queries and registers the
     * mileage and fuel focus checks, the send and back buttons, and the navigation handler. An
     * exception while wiring, such as missing extras, is caught by the outer handler and shown in
     * a dialog rather than ending the activity.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {

            // The Intent must carry EMPRESA, matched against id_empresa; ID, matched against
            // id_empleado; and USUARIO, shown in the confirmation. The callbacks below keep
            // reading them from this Bundle long after onCreate returns.
            final Bundle extras = getIntent().getExtras();
            mContext=  getApplicationContext();
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_revisiones);



            // Offline persistence is set before the first query, because Firestore rejects
            // settings changes once the instance has been used for other calls.
            mDatabase=FirebaseFirestore.getInstance();
            FirebaseFirestoreSettings settings
                    = new FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build();
            mDatabase.setFirestoreSettings(settings);

            // Each company document whose id_empresa matches supplies image URLs in img and img2,
            // which Glide loads into the two header images. If several documents match, the loads
            // from the last one processed replace the earlier ones on the same views.
            String cons=extras.getString("EMPRESA");
            ////imagenes de la empresa
            mDatabase.collection("new_empresas")
                    .whereEqualTo("id_empresa",cons)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                try{
                                    for (DocumentSnapshot document : task.getResult()) {
                                        // getString returns null when the document lacks the
                                        // field.
                                        final String imgurl=document.getString("img");
                                        final String imgurl2=document.getString("img2");
                                        ImageView image1 = findViewById(R.id.img1);
                                        ImageView image2 = findViewById(R.id.img2);

                                        // Glide.with bound to this activity ties the image
                                        // requests to the activity's lifecycle.
                                        Glide.with(RevisionesActivity.this).load(imgurl).into(image1);
                                        Glide.with(RevisionesActivity.this).load(imgurl2).into(image2);

                                    }
                                }catch (Exception y){
                                    y.printStackTrace();
                                }
                            }else{
                                // Only a failed query shows this toast. An empty result leaves the
                                // images unchanged and shows nothing.
                                Toast.makeText(getApplicationContext(), "Datos Incorrectos verifique informacion ...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                            // Looked up once so the vehicle callbacks and the send handler all use
                            // this same Spinner.
                            final Spinner vehiculo = findViewById(R.id.vehiculo);
        // Builds the checklist from the company's new_revisionesvehiculo documents. The task is
        // not checked for success, so a failed query makes getResult throw inside the try below,
        // and that is shown as an error dialog.
        mDatabase.collection("new_revisionesvehiculo")
                .whereEqualTo("id_empresa", extras.getString("EMPRESA"))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        // expandablelistview implments here
                        lvCategory = findViewById(R.id.lvCategory);
                        // The lists are recreated on each load so a repeated load does not append
                        // to earlier data.
                        arCategory = new ArrayList<>();
                        arSubCategory = new ArrayList<>();
                        parentItems = new ArrayList<>();
                        childItems = new ArrayList<>();

                        // load items into Category ArrayList here
                        int j = 0;
                        try {
                        // Categories from every matching document and every eventos entry go into
                        // one flat list of groups, in iteration order.
                        for (DocumentSnapshot document : task.getResult()) {
                            // Each document must hold an eventos map whose values are themselves
                            // maps from category name to a list of item strings. A document
                            // without eventos throws here, and no adapter is set.
                            Map<String, Object> eventosMap = (Map<String,Object>)  document.get("eventos");
                            Iterator it = eventosMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry item = (Map.Entry) it.next();
                                Map< String, Object  > categorias=(Map<String, Object>) item.getValue();

                                for(Map.Entry<String,  Object> categoria : categorias.entrySet()){
                                    dataItem = new DataItem();
                                    // Category ids come from the local counter j, which runs
                                    // across all documents: three categories in the first document
                                    // and two in the next get ids 0 to 4.
                                    dataItem.setCategoryId(String.valueOf(j));
                                    // Underscores in the stored key become spaces for display, so
                                    // a key Nivel_aceite shows as Nivel aceite.
                                    dataItem.setCategoryName(categoria.getKey().replace("_"," "));

                                    arSubCategory = new ArrayList<>();
                                    // Every element must be a String. A non-string element throws
                                    // a ClassCastException in the loop, caught below as an error
                                    // dialog.
                                    List<String> subitemslist = (List<String>) categoria.getValue();
                                    for(String s1: subitemslist){
                                        SubCategoryItem subCategoryItem = new SubCategoryItem();
                                        subCategoryItem.setCategoryId(String.valueOf(RevisionesActivity.this.j));
                                        // Every item starts unchecked, so a freshly loaded
                                        // checklist has no checks.
                                        subCategoryItem.setIsChecked("NO");
                                        subCategoryItem.setSubCategoryName(s1);

                                        arSubCategory.add(subCategoryItem);

                                    }
                                    dataItem.setSubCategory(arSubCategory);
                                    arCategory.add(dataItem);
                                    j++;
                                }
                            }

                        }


                            // Set values to parent and child list ........................
                            for (DataItem dataItem : arCategory) {

                                ArrayList<HashMap<String, String>> childItemTemp = new ArrayList<>();

                                HashMap<String, String> mapParent = new HashMap<>();

                                mapParent.put("category_id", dataItem.getCategoryId());
                                mapParent.put("category_name", dataItem.getCategoryName());

                                int k = 0;
                                for (SubCategoryItem subCategory : dataItem.getSubCategory()) {

                                    HashMap<String, String> mapChild = new HashMap<>();
                                    mapChild.put("sub_id", subCategory.getSubId());
                                    mapChild.put("sub_category_name", subCategory.getSubCategoryName());
                                    mapChild.put("category_id", subCategory.getCategoryId());
                                    mapChild.put("is_checked", subCategory.getIsChecked());

                                    // k counts the checked items of this category, as the input to
                                    // the group's YES or NO state below.
                                    if (subCategory.getIsChecked().equalsIgnoreCase("YES"))
                                        k = k + 1;

                                    childItemTemp.add(mapChild);

                                }


                                // A group is YES only when all its items are checked. Since every
                                // item was just created as NO, a group with three items has k = 0
                                // and starts as NO, while a group with an empty list has 0 == 0
                                // and starts as YES.
                                if (k == dataItem.getSubCategory().size())
                                    dataItem.setIsChecked("YES");
                                else
                                    dataItem.setIsChecked("NO");
                                mapParent.put("is_checked", dataItem.getIsChecked());
                                childItems.add(childItemTemp);
                                parentItems.add(mapParent);

                            }

                            // The lists are also published through ConstantManager. The send
                            // handler reads the check states through
                            // MyCategoriesExpandableListAdapter.parentItems and childItems, not
                            // through these fields.
                            ConstantManager.parentItems = parentItems;
                            ConstantManager.childItems = childItems;
                            myCategoriesExpandableListAdapter = new MyCategoriesExpandableListAdapter(RevisionesActivity.this,
                                    parentItems,
                                    childItems, false);
                            lvCategory.setAdapter(myCategoriesExpandableListAdapter);

                            ExpandableListView exlv = findViewById(R.id.lvCategory);
                            exlv.setAdapter(myCategoriesExpandableListAdapter);

                            // Every group is expanded so all items are visible without tapping.
                            for (int i = 0; i < myCategoriesExpandableListAdapter.getGroupCount(); i++)
                                exlv.expandGroup(i);

                        }catch (Exception e){
                            new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error ... " + e)
                                    .setPositiveButton("Aceptar",null)
                                    .show();
                        }


            }
        });
        // Fills the vehicle spinner with the nombre of each vehicle whose id_empleado equals the
        // ID extra.
        final EditText kilometraje= findViewById(R.id.kilometraje);
        mDatabase.collection("new_Vehiculos")
                .whereEqualTo("id_empleado", extras.getString("ID"))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {
                            // Captured as final for the selection callback. Within this callback,
                            // txtcombustible is the fuel TextView and hides the String field of
                            // the same name.
                            final TextView tv = findViewById(R.id.tv);
                            final TextView kmf = findViewById(R.id.kms_actual);
                            final TextView txtcombustible=findViewById(R.id.comb_tex);

                            ArrayList<String> arrayList = new ArrayList<>();
                            ArrayAdapter arrayAdapter;
                            arrayAdapter = new ArrayAdapter<>(RevisionesActivity.this, android.R.layout.simple_spinner_item, arrayList);

                            // A blank first entry stands for no vehicle selected, and the send
                            // handler rejects that selection.
                            arrayList.add("");

                            // With no vehicles for this employee the loop never runs, so no
                            // adapter or selection listener is set.
                            for (DocumentSnapshot document : task.getResult()) {
                                arrayList.add(document.getString("nombre"));
                                // The adapter and the listener are set again for each document.
                                // The adapter keeps a reference to arrayList, so names added after
                                // the first pass still appear in it.
                                arrayAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                                vehiculo.setAdapter(arrayAdapter);

                                vehiculo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                                        tv.setText("Vehiculo Seleccionado : ");

                                        tv.setText(tv.getText() + parent.getItemAtPosition(position).toString());

                                        // Vehicle details are looked up by the selected name
                                        // among this employee's vehicles. If several documents
                                        // share the name, the last one read sets vehiculosel,
                                        // kmsactual and kms_incremento.
                                        mDatabase.collection("new_Vehiculos")
                                                .whereEqualTo("nombre", parent.getItemAtPosition(position).toString().trim())
                                                .whereEqualTo("id_empleado", extras.getString("ID"))
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                                                    @Override
                                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                                        if (task.isSuccessful()) {

                                                            for (DocumentSnapshot document : task.getResult()) {

                                                                // These values feed the focus check and the send
                                                                // handler. Until this callback completes, they keep
                                                                // whatever the previous query set.
                                                                vehiculosel= document.getString("nombre");
                                                                kmf.setText("Ultimo kilometraje");
                                                                kmf.setText(kmf.getText() + " : " + document.getString("kilometraje"));
                                                                kmsactual=document.getString("kilometraje");
                                                                // Both fields are numeric strings. With kilometraje
                                                                // 1000 and incremento 500, kms_incremento becomes
                                                                // 1500, so readings from 1001 to 1500 are later
                                                                // accepted.
                                                                kms_incremento= Integer.parseInt( document.getString("kilometraje"))+ Integer.parseInt( document.getString("incremento"));
                                                                kmf.setTextColor(getResources().getColor(R.color.color_red));
                                                                ///combustible
                                                                txtcombustible.setText("Combustible");
                                                                // combustible is read with getLong. When the
                                                                // document lacks the field, the label shows null
                                                                // after the colon.
                                                                txtcombustible.setText(txtcombustible.getText() + " : " + document.getLong("combustible"));
                                                                txtcombustible.setTextColor(getResources().getColor(R.color.color_red));



                                                            }
                                                        }

                                                        }



                                                });

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            }



                        } else {
                            // Shown only when the vehicle query fails.
                            Toast.makeText(getApplicationContext(), "No acceso ...", Toast.LENGTH_SHORT).show();
                        }

                    }


        });

            // Starts at 0, which fails the range check whenever the stored reading is zero or
            // more, so the user must type a real value.
            kilometraje.setText("0");
            kilometraje.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Validation runs when the field loses focus and only warns. The entered value
                    // is kept, and the send handler repeats the same range check.
                    if (!hasFocus) {
                        final EditText kilometraje= findViewById(R.id.kilometraje);
                        String nFromET = kilometraje.getText().toString();
                        try {
                            nIntFromET = Integer.parseInt(nFromET);
                            nIntFromVar = Integer.parseInt(kmsactual);

                            // A reading must be strictly above the stored kilometraje and at most
                            // kms_incremento. With 1000 stored and increment 500: 1000 is
                            // rejected, 1001 and 1500 pass, and 1501 is rejected. An empty field
                            // makes parseInt throw first, so it reaches the catch below.
                            if (nIntFromET < nIntFromVar + 1 || nIntFromET > kms_incremento || nFromET.isEmpty()) {
                                new AlertDialog.Builder(RevisionesActivity.this).setMessage("Kilometraje DIFERENTE AL PERMITIDO")
                                        .setPositiveButton("Aceptar", null)
                                        .show();
                            }
                        }catch (Exception e){
                            // Also reached when no vehicle has been loaded yet, because kmsactual
                            // is then empty and cannot be parsed.
                            new AlertDialog.Builder(RevisionesActivity.this).setMessage("Kilometraje NO VALIDO")
                                    .setPositiveButton("Aceptar",null)
                                    .show();
                        }

                    }
                }
            });


            final EditText combustibleText = findViewById(R.id.combustible);
            // Defaults to 0, which both fuel checks treat as out of range, so a real value must be
            // typed.
            combustibleText.setText("0");

            combustibleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {  //combustible
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText txtcombu = findViewById(R.id.combustible);
                        String nFromET1 = txtcombu.getText().toString();
                        try {
                            nIntComb = Integer.parseInt(nFromET1);
                            // On focus loss, fuel must be 1 to 100. Anything else warns and resets
                            // the field to 0, which the send handler then rejects under its own
                            // lower bound of 1.
                            if (nIntComb <= 0 || nIntComb > 100) {
                            new AlertDialog.Builder(RevisionesActivity.this).setMessage("Combustible no permitido verifique."+nIntComb)
                                    .setPositiveButton("Aceptar", null)
                                    .show();
                                txtcombu.setText("0");
                            }
                        }catch (Exception e){
                            new AlertDialog.Builder(RevisionesActivity.this).setMessage("Combustible NO VALIDO")
                                    .setPositiveButton("Aceptar",null)
                                    .show();
                        }

                    }
                }
            });






            // Send flow: read the checklist state, then check vehicle, checklist, empty fields,
            // fuel and mileage in that order. Each failure shows a dialog and returns, and the
            // confirmation appears only when all checks pass.
            Button btnEnviar= findViewById(R.id.enviar);
            btnEnviar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {

                            // Kept in fields because the confirmation callback and the Firestore
                            // callbacks read them after this method returns.
                            txtkilom = findViewById(R.id.kilometraje);
                            txtcombu = findViewById(R.id.combustible);

                            // Cleared first so codes from an earlier attempt that failed
                            // validation are not carried into this one.
                            texto="";
                            // For each group that is not fully checked, the code of each unchecked
                            // item is appended to texto, and parent becomes "*" if any item in
                            // that group is checked. A group with no checked item stops the loop
                            // with parent still "". A fully checked group just sets parent to "*".
                            for (int k = 0; k < MyCategoriesExpandableListAdapter.parentItems.size(); k++) {
                                String is_checked_parent = MyCategoriesExpandableListAdapter.parentItems.get(k).get("is_checked");
                                String nombre_item=MyCategoriesExpandableListAdapter.parentItems.get(k).get("category_name");
                                // parent is reset for each group, so after the loop it reflects
                                // only the last group visited.
                                parent="";
                                if(!is_checked_parent.equalsIgnoreCase("YES")) {
                                    for (int j = 0; j < MyCategoriesExpandableListAdapter.childItems.get(k).size(); j++) {

                                        String is_checked_child = MyCategoriesExpandableListAdapter.childItems.get(k).get(j).get("is_checked");
                                        String is_checked_childitemlist = MyCategoriesExpandableListAdapter.childItems.get(k).get(j).get("sub_category_name");

                                        if (!is_checked_child.equalsIgnoreCase("YES")) {
                                            // The code is the first two characters of the item
                                            // name plus a bar: unchecked items named 01 Luces and
                                            // 02 Frenos give 01|02|. A name shorter than two
                                            // characters throws, and the general error dialog
                                            // reports it.
                                            texto = texto + is_checked_childitemlist.substring(0, 2) + "|";
                                        }else {
                                                parent="*";

                                        }
                                    }
                                    if (parent=="") {
                                        break;
                                    }else {
                                        parent="*";
                                    }
                                }
                                else {
                                    parent = "*";
                                }
                            }
                            String is_checked_parent=MyCategoriesExpandableListAdapter.parentItems.get(k).get("is_checked");
                            txtcombu= findViewById(R.id.combustible);

                            // The blank first spinner entry means no vehicle was chosen.
                            if (vehiculo.getSelectedItem()=="" ){
                                new AlertDialog.Builder(RevisionesActivity.this).setMessage("Debe Seleccionar un Vehiculo ...")
                                        .setPositiveButton("Aceptar",null)
                                        .show();
                                return;
                            } else if(parent==""){
                                new AlertDialog.Builder(RevisionesActivity.this).setMessage("Se debe seleccionar al menos un item en cada lista ... "+parent)
                                        .setPositiveButton("Aceptar",null)
                                        .show();
                                return;

                            }

                            else if( txtkilom.getText().toString().isEmpty() || txtcombu.getText().toString().isEmpty()){
                                new AlertDialog.Builder(RevisionesActivity.this).setMessage("Debe Digitar un valor de kilometraje/Combustible ... ")
                                        .setPositiveButton("Aceptar",null)
                                        .show();
                                return;
                            }
                            else {

                                    // Fuel is parsed again at send time, with a limit of 1 to 150,
                                    // wider than the 1 to 100 used by the focus check. A
                                    // non-numeric value throws, and the outer catch reports it as
                                    // a general error.
                                    String nFromET1 = ((EditText) findViewById(R.id.combustible)).getText().toString();
                                    nIntComb = Integer.parseInt(nFromET1);
                                    if (nIntComb <= 0 || nIntComb > 150) {
                                    new AlertDialog.Builder(RevisionesActivity.this).setMessage("Valor de Combustible no permitido verifique ...")
                                            .setPositiveButton("Aceptar", null)
                                            .show();
                                    return;
                                }else {

                                        String nFromET = ((EditText) findViewById(R.id.kilometraje)).getText().toString();
                                        nIntFromET = Integer.parseInt(nFromET);
                                        // Same bounds as the focus check, re-evaluated with the
                                        // latest kmsactual and kms_incremento in case the vehicle
                                        // changed after the field was edited.
                                        nIntFromVar = Integer.parseInt(kmsactual);

                                        if (nIntFromET < nIntFromVar + 1 || nIntFromET > kms_incremento) {
                                        new AlertDialog.Builder(RevisionesActivity.this).setMessage("Kilometraje NO PERMITIDO ...")
                                                .setPositiveButton("Aceptar", null)
                                                .show();
                                        return;

                                    }
                                        else {
                                        try {

                                            //Crear el alertdialog
                                            AlertDialog.Builder alertdialog = new AlertDialog.Builder(RevisionesActivity.this);
                                            //fijar el titulo y msj del recuadro
                                            alertdialog.setTitle("Confirmacion...");
                                            // The confirmation addresses the user by the USUARIO
                                            // extra. The dialog is not cancelable, so it closes
                                            // only through one of its two buttons.
                                            String mensaje=extras.getString("USUARIO")+ " ¿Acepta que " +
                                                    "realizó la inspeccion tecnicamente de acuerdo a los parametros impartidos en la capacitación y acepta todas las obligaciones legales" ;

                                            alertdialog.setMessage(mensaje);

                                            //indicamos si se puede o no cerrar
                                            alertdialog.setCancelable(false);
                                            //boton si: envia la revision
                                                alertdialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {

                                                                // Builds the revision document from the current
                                                                // screen values. Mileage and fuel are stored as the
                                                                // typed strings, and novedad and observacion as the
                                                                // text of the two views filled from NovedadActivity.
                                                                Map<String, Object> messageMap = new HashMap<>();

                                                                TextView observacionView = findViewById(R.id.observacion);
                                                                TextView novedadView = findViewById(R.id.novedad);

                                                                // Keys are the String fields at the top of the
                                                                // class: combustible, fecha, id, id_empresa,
                                                                // novedad, observacion and kilometraje here, then
                                                                // novedadRevision and vehi below.
                                                                messageMap.put(txtcombustible, txtcombu.getText().toString());
                                                                messageMap.put(fecha, simpleDateFormat.format(Calendar.getInstance().getTime()));
                                                                // id is the ID extra, the same value used to filter
                                                                // vehicles by id_empleado.
                                                                messageMap.put(id, extras.getString("ID"));
                                                                messageMap.put(id_empresa, extras.getString("EMPRESA"));
                                                                messageMap.put(novedad, novedadView.getText());
                                                                messageMap.put(observacion, observacionView.getText());
                                                                messageMap.put(kilometros, txtkilom.getText().toString());
                                                                // This updates the stored reading on every vehicle
                                                                // document of this employee named vehiculosel. It is
                                                                // issued separately from the new_messages write below and
                                                                // neither waits for the other, so one can succeed
                                                                // while the other fails.
                                                                mDatabase.collection("new_Vehiculos")
                                                                        .whereEqualTo("nombre", vehiculosel)
                                                                        .whereEqualTo("id_empleado", extras.getString("ID"))
                                                                        .get()
                                                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                                            // Writes the typed reading as the vehicle's new
                                                                            // kilometraje, so the next revision of that vehicle
                                                                            // must exceed it. The value is read from txtkilom
                                                                            // when this callback runs.
                                                                            @Override
                                                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                                                try {

                                                                                    if (task.isSuccessful()) {
                                                                                        for (DocumentSnapshot document1 : task.getResult()) {

                                                                                            Map<String, Object> kilometrajeMap = new HashMap<>();
                                                                                            kilometrajeMap.put("kilometraje", txtkilom.getText().toString());
                                                                                            // Firestore update changes only the given field, so
                                                                                            // incremento and combustible keep their stored
                                                                                            // values.
                                                                                            document1.getReference().update(kilometrajeMap);
                                                                                        }
                                                                                    } else {
                                                                                        // A failed lookup only shows this toast. The
                                                                                        // new_messages write below goes ahead regardless.
                                                                                        Toast.makeText(getApplicationContext(), "Datos Incorrectos verifique usuario ...", Toast.LENGTH_SHORT).show();
                                                                                    }
                                                                                }catch (Exception e){
                                                                                    new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error cargando control:" + e)
                                                                                            .setPositiveButton("Aceptar",null)
                                                                                            .show();
                                                                                }


                                                                            }
                                                                        });



                                                            // A revision with no unchecked item is recorded as
                                                            // 00-Sin Novedad rather than an empty string.
                                                            if (texto==""){
                                                                texto="00-Sin Novedad";
                                                            }
                                                            messageMap.put(novedadRevision, texto);
                                                            messageMap.put(vehi, vehiculosel);

                                                            // document() gives a new generated id, so each
                                                            // confirmed send adds a document instead of
                                                            // replacing one.
                                                            mDatabase.collection("new_messages")
                                                                    .document()
                                                                    .set(messageMap)
                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {

                                                                        public void onSuccess(Void avoid) {

                                                                            // Runs only after Firestore reports the message
                                                                            // write as successful. A background thread sleeps
                                                                            // five seconds and then dismisses this progress
                                                                            // dialog.
                                                                            progressDialog = new ProgressDialog(RevisionesActivity.this);

                                                                            progressDialog.setMessage("Un momento por favor...");
                                                                            progressDialog.setTitle("Cargando");
                                                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                                            progressDialog.show();
                                                                            progressDialog.setCancelable(false);
                                                                            new Thread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        Thread.sleep(5000);
                                                                                    }catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    progressDialog.dismiss();
                                                                                }
                                                                            }).start();

                                                                            // Shown as soon as the message write succeeds,
                                                                            // independent of the mileage update above.
                                                                            new AlertDialog.Builder(RevisionesActivity.this).setMessage("Revision enviada correctamente")
                                                                                    .setPositiveButton("Aceptar",null)
                                                                                    .show();

                                                                            // Resets the form for the next revision. The
                                                                            // submitted values are already in messageMap, so
                                                                            // clearing them here does not change the written
                                                                            // document.
                                                                            txtkilom.setText("0");
                                                                            txtcombu.setText("0");
                                                                            texto="";
                                                                            parent="";


                                                                          // Reloads the vehicle list as onCreate does. The
                                                                          // selection listener set earlier stays on the
                                                                          // spinner, so new selections still load vehicle
                                                                          // data.
                                                                          mDatabase.collection("new_Vehiculos")
                                                                                    .whereEqualTo("id_empleado", extras.getString("ID"))
                                                                                    .get()
                                                                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                                                                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                                                                            if (task.isSuccessful()) {
                                                                                                final TextView tv = findViewById(R.id.tv);
                                                                                                final TextView kmf = findViewById(R.id.kms_actual);
                                                                                                final TextView txtcombustible=findViewById(R.id.comb_tex);

                                                                                                // Drops the shown reading back to the bare label
                                                                                                // until a vehicle query fills it again.
                                                                                                kmf.setText("Ultimo kilometraje:");
                                                                                                ArrayList<String> arrayList = new ArrayList<>();
                                                                                                ArrayAdapter arrayAdapter;
                                                                                                arrayAdapter = new ArrayAdapter<>(RevisionesActivity.this, android.R.layout.simple_spinner_item, arrayList);
                                                                                                arrayList.add("");

                                                                                                for (DocumentSnapshot document : task.getResult()) {
                                                                                                    arrayList.add(document.getString("nombre"));
                                                                                                    arrayAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                                                                                                    vehiculo.setAdapter(arrayAdapter);
                                                                                                }



                                                                                            } else {
                                                                                                Toast.makeText(getApplicationContext(), "No acceso ...", Toast.LENGTH_SHORT).show();
                                                                                            }

                                                                                        }


                                                                                    });
                                                                          // Rebuilds the checklist the same way onCreate does,
                                                                          // so every item is unchecked again for the next
                                                                          // revision. The two copies of this loading code must
                                                                          // be changed together.
                                                                          mDatabase.collection("new_revisionesvehiculo")
                                                                                    .whereEqualTo("id_empresa", extras.getString("EMPRESA"))
                                                                                    .get()
                                                                                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                                                        @Override
                                                                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                                                                            // expandablelistview implments here
                                                                                            lvCategory = findViewById(R.id.lvCategory);
                                                                                            arCategory = new ArrayList<>();
                                                                                            arSubCategory = new ArrayList<>();
                                                                                            parentItems = new ArrayList<>();
                                                                                            childItems = new ArrayList<>();

                                                                                            // load items into Category ArrayList here
                                                                                            int j = 0;
                                                                                            try {
                                                                                            for (DocumentSnapshot document : task.getResult()) {
                                                                                                Map<String, Object> eventosMap = (Map<String,Object>)  document.get("eventos");
                                                                                                Iterator it = eventosMap.entrySet().iterator();
                                                                                                while (it.hasNext()) {
                                                                                                    Map.Entry item = (Map.Entry) it.next();
                                                                                                    Map< String, Object  > categorias=(Map<String, Object>) item.getValue();

                                                                                                    for(Map.Entry<String,  Object> categoria : categorias.entrySet()){
                                                                                                        dataItem = new DataItem();
                                                                                                        // Ids restart at 0 on each reload, matching the ids
                                                                                                        // from the first load.
                                                                                                        dataItem.setCategoryId(String.valueOf(j));
                                                                                                        dataItem.setCategoryName(categoria.getKey().replace("_"," "));

                                                                                                        arSubCategory = new ArrayList<>();
                                                                                                        List<String> subitemslist = (List<String>) categoria.getValue();
                                                                                                        for(String s1: subitemslist){
                                                                                                            SubCategoryItem subCategoryItem = new SubCategoryItem();
                                                                                                            subCategoryItem.setCategoryId(String.valueOf(RevisionesActivity.this.j));
                                                                                                            subCategoryItem.setIsChecked("NO");
                                                                                                            subCategoryItem.setSubCategoryName(s1);

                                                                                                            arSubCategory.add(subCategoryItem);

                                                                                                        }
                                                                                                        dataItem.setSubCategory(arSubCategory);
                                                                                                        arCategory.add(dataItem);
                                                                                                        j++;
                                                                                                    }
                                                                                                }


                                                                                            }

                                                                                                // Set values to parent and child list ........................
                                                                                                for (DataItem dataItem : arCategory) {

                                                                                                    ArrayList<HashMap<String, String>> childItemTemp = new ArrayList<>();

                                                                                                    HashMap<String, String> mapParent = new HashMap<>();

                                                                                                    mapParent.put("category_id", dataItem.getCategoryId());
                                                                                                    mapParent.put("category_name", dataItem.getCategoryName());

                                                                                                    int k = 0;
                                                                                                    for (SubCategoryItem subCategory : dataItem.getSubCategory()) {

                                                                                                        HashMap<String, String> mapChild = new HashMap<>();
                                                                                                        mapChild.put("sub_id", subCategory.getSubId());
                                                                                                        mapChild.put("sub_category_name", subCategory.getSubCategoryName());
                                                                                                        mapChild.put("category_id", subCategory.getCategoryId());
                                                                                                        mapChild.put("is_checked", subCategory.getIsChecked());

                                                                                                        if (subCategory.getIsChecked().equalsIgnoreCase("YES"))
                                                                                                            k = k + 1;

                                                                                                        childItemTemp.add(mapChild);

                                                                                                    }


                                                                                                    // As on the first load, only a category with an
                                                                                                    // empty item list starts as YES.
                                                                                                    if (k == dataItem.getSubCategory().size())
                                                                                                        dataItem.setIsChecked("YES");
                                                                                                    else
                                                                                                        dataItem.setIsChecked("NO");
                                                                                                    mapParent.put("is_checked", dataItem.getIsChecked());
                                                                                                    childItems.add(childItemTemp);
                                                                                                    parentItems.add(mapParent);

                                                                                                }

                                                                                                // Republishes the fresh lists and attaches a new
                                                                                                // adapter built from them. The send handler's next
                                                                                                // walk then reads the new unchecked state.
                                                                                                ConstantManager.parentItems = parentItems;
                                                                                                ConstantManager.childItems = childItems;
                                                                                                myCategoriesExpandableListAdapter = new MyCategoriesExpandableListAdapter(RevisionesActivity.this,
                                                                                                        parentItems,
                                                                                                        childItems, false);
                                                                                                lvCategory.setAdapter(myCategoriesExpandableListAdapter);

                                                                                                ExpandableListView exlv = findViewById(R.id.lvCategory);
                                                                                                exlv.setAdapter(myCategoriesExpandableListAdapter);

                                                                                                for (int i = 0; i < myCategoriesExpandableListAdapter.getGroupCount(); i++)
                                                                                                    exlv.expandGroup(i);

                                                                                            }catch (Exception e){
                                                                                                new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error ... " + e)
                                                                                                        .setPositiveButton("Aceptar",null)
                                                                                                        .show();
                                                                                            }


                                                                                        }
                                                                                    });


                                                                        }
                                                                    }).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                        // Reports only a failed message write. The mileage
                                                                        // lookup and update run on their own callback.
                                                                        new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error ... " + e)
                                                                                .setPositiveButton("Aceptar",null)
                                                                                .show();
                                                                        }
                                                                });

                                                        }catch (Exception e) {
                                                            new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error : " + e)
                                                                    .setPositiveButton("Aceptar",null)
                                                                    .show();
                                                        }
                                                    }
                                                });

                                            // Declining shows a toast and nothing else: nothing is
                                            // written and the form keeps its values.
                                            alertdialog.setNegativeButton("Revision no enviada", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(getApplicationContext(), "Su revisión no fue enviada porque no acpetó los términos de la confirmación.", Toast.LENGTH_SHORT).show();
                                                }
                                            });


                                            //mostrar el alertdialog
                                            alertdialog.show();
                                            }catch (Exception e){
                                                // Catches exceptions raised while building or
                                                // showing the confirmation dialog.
                                                new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error ... " + e)
                                                        .setPositiveButton("Aceptar",null)
                                                        .show();
                                            }

                                    }
                                }
                            }
                        }catch (Exception e){new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error general ... " + e)
                                .setPositiveButton("Aceptar",null)
                                .show(); }
                    }

                });



            // Returns to the previous screen through the normal back handling.
            Button btnRegresar = findViewById(R.id.regresar);
            btnRegresar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RevisionesActivity.this.onBackPressed();
                    }

                });

            // Only the novedades item starts an activity, but the handler returns true for every
            // item, so any tapped item is shown as selected.
            BottomNavigationView navigation = findViewById(R.id.navigation);
            navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    if (item.getItemId() == R.id.navigation_novedades) {
                        Toast.makeText(getApplicationContext(), "Novedades...", Toast.LENGTH_SHORT).show();
                        Intent novedadre = new Intent(RevisionesActivity.this.getApplicationContext(), NovedadActivity.class);
                        // The result comes back through onActivityResult, which fills the novedad
                        // and observacion views read at send time.
                        startActivityForResult(novedadre, NOVEDAD_REQUEST_CODE);
                    }
                    return true;
                }
            });

        }catch (Exception e){
            // Reports any exception thrown while wiring the screen, leaving the activity open with
            // whatever was set up before the failure.
            new AlertDialog.Builder(RevisionesActivity.this).setMessage("Error ... " + e)
                    .setPositiveButton("Aceptar",null)
                    .show();
        }
    }



}
