package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import es.obvovia.sigmademo.basedatos.DatabaseHandler;
import es.obvovia.sigmademo.modelos.Vehiculo;
import es.obvovia.sigmademo.utilitarios.Mensaje;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import es.obvovia.sigmademo.utilitarios.Imagen_Fila;

/**
 * Clase que muestra la información referente a un vehículo en una ficha.
 *
 * Contiene información sobre datos mostrados como su código de serie, longitud, tara, etc.
 *
 * Si el peso ideal es mayor o igual que la tara, la tara se muestra en color rojo.
 *
 * Al pulsar sobre el nombre de la empresa se captura la imagen de la ficha actual
 * y se ofrece para compartirla.
 */
public class VerMaterial extends Activity {

    // Datos del vehículo recibidos en el Intent.
    private Bundle extras;

    // Objeto destinado a mostrar mensajes al usuario.
    private Mensaje mensaje;

    // LinearLayout que contiene la ficha del vehículo (se usa para la captura).
    LinearLayout widget1;

    // Objeto TableLayout, que es el que contiene los parámetros del DCC del vehículo.
    TableLayout tablacv;

    // Varibles TextView de los datos del vehículo (series, numeración, longitud, tara, etc...)
    private TextView textViewSerie, textViewNumeracion, textViewLongitud, textViewTara,
            textViewEjes, textViewMarca, textViewRef, textViewDcc, textViewServicio, textViewDecoder,
            textViewCv02, textViewCv03, textViewCv04, textViewCv05, textViewCv06, textViewCv29, textViewCv33,
            textViewCv34, textViewCv35, textViewTipo, textViewPesoIdeal, textViewHokan;

    // Objeto controlador de la base de datos SQLite.
    private DatabaseHandler baseDatos;

    // Cadena String que almacena la ruta de la imagen del vehículo.
    private String ruta_imagen;

    // Objeto imagen para mostrar la imagen del vehículo.
    private ImageView imagenVehiculo;

    // Objeto destinado a soportar "deslizamiento horizontal de las fichas" en la app.
    private ViewFlipper vf;

    // Posición X inicial del toque, usada para el paso de una ficha a otra.
    public float init_x;

    // Identificador de diálogo de fecha.
    private static final int FECHA_DIALOGO_ID = 0;

    // Código de petición para la selección de la imagen del vehículo.
    private int SELECCIONAR_IMAGEN = 237487;

    /**
     * Método principal de la clase que engloba todo el código necesario para que exista
     * interacción de datos entre los elementos de la ventana.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_vehiculo);

        vf = (ViewFlipper) this.findViewById(R.id.viewFlipper);
        // Every touch on the flipper goes to this listener, which turns a horizontal swipe into
        // opening the neighbouring record.
        vf.setOnTouchListener(new ListenerTouchViewFlipper());

        //========== INICIALIZAR NOMBRE HOKAN ==========//
        String xml = "es.obvovia.sigmademo_preferences";
        // This file name is the package name plus "_preferences", the name Android gives the
        // default shared preferences, so it reads the values stored by the settings screen.
        SharedPreferences prefs = this.getSharedPreferences(xml, this.MODE_PRIVATE);
        String nombre = prefs.getString("nombre_empresa", "Hokan Central");
        // The company name and the tap-to-capture behaviour are set only when the key has been
        // stored. Otherwise the layout's own text stays and tapping it does nothing, so the "Hokan
        // Central" default is never shown.
        if (prefs.contains("nombre_empresa")) {
            TextView Hokan = (TextView) this.findViewById(R.id.textViewHokan);
            Hokan.setText(nombre);
            Hokan.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The capture runs on the UI thread and shows its own result toast.
                    Captura();
                }
            });
        }

        // LinearLayout que contiene la ficha del vehículo.
        widget1 = (LinearLayout) findViewById(R.id.widget1);

        // Identificación de las variables TextView con sus vistas del layout.
        textViewSerie = (TextView) findViewById(R.id.textViewSerie);
        textViewNumeracion = (TextView) findViewById(R.id.textViewNumeracion);
        textViewLongitud = (TextView) findViewById(R.id.textViewLongitud);
        textViewTara = (TextView) findViewById(R.id.textViewTara);
        textViewMarca = (TextView) findViewById(R.id.textViewMarca);
        textViewRef = (TextView) findViewById(R.id.textViewRef);
        textViewDcc = (TextView) findViewById(R.id.textViewDcc);
        textViewServicio = (TextView) findViewById(R.id.textViewServicio);
        textViewDecoder = (TextView) findViewById(R.id.textViewDecoder);
        textViewCv02 = (TextView) findViewById(R.id.textViewCv02);
        textViewCv03 = (TextView) findViewById(R.id.textViewCv03);
        textViewCv04 = (TextView) findViewById(R.id.textViewCv04);
        textViewCv05 = (TextView) findViewById(R.id.textViewCv05);
        textViewCv06 = (TextView) findViewById(R.id.textViewCv06);
        textViewCv29 = (TextView) findViewById(R.id.textViewCv29);
        textViewCv33 = (TextView) findViewById(R.id.textViewCv33);
        textViewCv34 = (TextView) findViewById(R.id.textViewCv34);
        textViewCv35 = (TextView) findViewById(R.id.textViewCv35);

        // Imagen del vehículo de la ficha.
        imagenVehiculo = (ImageView) findViewById(R.id.imagenVehiculo);

        // Iniciamos el objeto Mensaje.
        mensaje = new Mensaje(getApplicationContext());

        // Identificación de vaiable TableLayout.
        tablacv = (TableLayout) findViewById(R.id.tablacv);
        // Visible.
        tablacv.setVisibility(View.VISIBLE);

        // Datos del vehículo recibidos en el Intent.
        extras = getIntent().getExtras();

        // Si se han recibido datos del vehículo.
        if (estadoVerVehiculo()) {

            // Para ciertos tipos de vehículo el alto del LinearLayout se ajusta a su contenido.
            if (extras.getString("tipo").equals("3") || extras.getString("tipo").equals("4") || extras.getString("tipo").equals("6") || extras.getString("tipo").equals("8")) {

                // Colocación de los valores de la dimensión LinearLayout.
                ViewGroup.LayoutParams params = widget1.getLayoutParams();
                // Only types "3", "4", "6" and "8" shrink the card to its content. Other types
                // keep the height given in the layout, which also changes the size of any capture.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                widget1.setLayoutParams(params);
            }

            // Variables String que también se establecen con los valores correspondientes.
            textViewSerie.setText(extras.getString("serie"));
            textViewNumeracion.setText(extras.getString("numeracion"));
            textViewLongitud.setText(extras.getString("longitud"));

            double v1, v2;
            // Both values must parse as numbers. parseDouble throws on null, empty or non-numeric
            // text, and nothing here catches it.
            v1 = Double.parseDouble(extras.getString("tara"));
            v2 = Double.parseDouble(extras.getString("pesoideal"));

            // Si el peso "ideal" es mayor o igual a tara.
            if (v2 >= v1) {

                // El campo de tara será de color rojo
                textViewTara.setTextColor(getResources().getColor(R.color.rojo));
                // The tare turns red when the ideal weight is equal to or above it. For example,
                // tara "12.5" with pesoideal "12.5" is red, and with pesoideal "12" it keeps the
                // default colour.
                textViewTara.setText(extras.getString("tara"));

                // Sinó pues lo mismo pero con el color predeterminado.
            } else {
                textViewTara.setText(extras.getString("tara"));
            }

            textViewMarca.setText(extras.getString("marca"));
            textViewRef.setText(extras.getString("ref"));
            textViewDcc.setText(extras.getString("dcc"));
            textViewServicio.setText(extras.getString("servicio"));
            textViewDecoder.setText(extras.getString("decoder"));
            textViewCv02.setText(extras.getString("cv02"));
            textViewCv03.setText(extras.getString("cv03"));
            textViewCv04.setText(extras.getString("cv04"));
            textViewCv05.setText(extras.getString("cv05"));
            textViewCv06.setText(extras.getString("cv06"));
            textViewCv29.setText(extras.getString("cv29"));
            textViewCv33.setText(extras.getString("cv33"));
            textViewCv34.setText(extras.getString("cv34"));
            textViewCv35.setText(extras.getString("cv35"));

            // Si no se establece el DCC, la tabla del DCC se oculta.
            if(extras.getString("dcc") == null || extras.getString("dcc").equals("")){
                // The table was made visible above, so each creation starts visible and hides it
                // only for a null or empty dcc.
                tablacv.setVisibility(View.GONE);
            }

            System.out.println("DCC=>"+ extras.getString("dcc"));

            // El vehículo de la imagen.
            ruta_imagen = extras.getString("ruta_imagen");
            // A missing file falls back to the default image, so a stale path still shows
            // something.
            Bitmap bitmap = getBitmap(ruta_imagen);
            // Se limita la imagen a un máximo de 2048 píxeles por lado.
            if (bitmap != null && (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048)) {

                // The longer side becomes 2048 and the other is scaled by the same factor, so the
                // aspect ratio is kept. For example, 3000x1000 becomes 2048x683. A side of exactly
                // 2048 enters this branch but stays 2048.
                bitmap = Imagen_Fila.reducir(bitmap);
            }
            imagenVehiculo.setImageBitmap(bitmap);
        }
    }

    /**
     * Método que recoge los datos de los TextView de la ficha, crea con ellos un objeto Vehiculo
     * y actualiza su registro en la base de datos SQLite.
     */
    private void verVehiculo() {

        // Abrimos el controlador de la base de datos.
        baseDatos = new DatabaseHandler(this);

        try {
            // Con la clase Vehiculo obtenemos los datos de la ficha
            int id = extras.getInt("id");
            // The id comes from the extras of the record on screen, and the other fields are read
            // back from the views. The argument order must match the Vehiculo constructor.
            Vehiculo vehiculo = new Vehiculo(
                    id, textViewTipo.getText().toString(), textViewSerie.getText()
                    .toString(), textViewNumeracion.getText().toString(),
                    textViewLongitud.getText().toString(), textViewEjes
                    .getText().toString(), textViewTara.getText().toString(),
                    textViewMarca.getText().toString(), textViewRef.getText()
                    .toString(), textViewDcc.getText().toString(),
                    ruta_imagen, textViewServicio.getText().toString(),
                    textViewPesoIdeal.getText().toString(), textViewDecoder.getText().toString(),
                    textViewCv02.getText().toString(), textViewCv03.getText().toString(),
                    textViewCv04.getText().toString(), textViewCv05.getText().toString(),
                    textViewCv06.getText().toString(), textViewCv29.getText().toString(),
                    textViewCv33.getText().toString(), textViewCv34.getText().toString(),
                    textViewCv35.getText().toString());

            // Actualizamos el registro del vehículo enviando la información obtenida del objeto anterior con el registro de la base de datos SQLite.
            baseDatos.actualizarRegistros(id, vehiculo.getTipo(),
                    vehiculo.getSerie(), vehiculo.getNumeracion(),
                    vehiculo.getLongitud(), vehiculo.getEjes(), vehiculo.getTara(),
                    vehiculo.getMarca(), vehiculo.getRef(), vehiculo.getDcc(),
                    vehiculo.getRutaImagen(), vehiculo.getServicio(),
                    vehiculo.getPesoIdeal(), vehiculo.getDecoder(), vehiculo.getCv02(),
                    vehiculo.getCv03(), vehiculo.getCv04(), vehiculo.getCv05(),
                    vehiculo.getCv06(), vehiculo.getCv29(), vehiculo.getCv33(),
                    vehiculo.getCv34(), vehiculo.getCv35());

            // Mensaje de ventana que nos avisa de que los datos se han actualizado con éxito.
            mensaje.mostrarMensajeCorto(getString(R.string.textomat8));
        } catch (Exception e) {
            // Any failure while building or saving shows the textomat11 message instead. The
            // finally block still closes the database.
            mensaje.mostrarMensajeCorto(getString(R.string.textomat11));
            e.printStackTrace();
        } finally {
            // Cerrar la base de datos.
            baseDatos.cerrar();
        }
    }

    /**
     * Returns true exactly when the Intent carried extras. Everything in onCreate that reads
     * extras depends on this check.
     */
    public boolean estadoVerVehiculo() {
        if (extras != null) {
            return true;
        }
        return false;
    }
    /**
     * Muestra una ventana con la opción de seleccionar la imagen del vehículo.
     *
     * Al pulsar la opción se abre la galería de imágenes.
     */
    private void ventanaImagen() {
        try {
            // Ventana de diálogo con una única opción.
            final CharSequence[] items = { getString(R.string.textomat10) };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.textomat10));

            // Al pulsar la opción se accede al listado de imágenes de la galería.
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The dialog has a single entry, so only index 0 is handled.
                    switch (item) {
                        case 0:
                            // INTERNAL_CONTENT_URI lists images from the internal media store
                            // only.
                            Intent intentSeleccionarImagen = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);

                            // Lo filtramos para que solo permita seleccionar imágenes.
                            intentSeleccionarImagen.setType("image/*");
                            // The result comes back in onActivityResult under this same request
                            // code.
                            startActivityForResult(intentSeleccionarImagen,
                                    SELECCIONAR_IMAGEN);
                            break;
                    }
                }
            });
            // Creamos y mostramos la ventana.
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
        }
    }

    /**
     * Método que obtiene el resultado de la ventana que lleva al listado de imágenes. Se a seleccionado
     * una imagen. Y desde aquí redimensionaremos a la propia imagen del vehículo.
     *
     * El tamaño máximo que se le puede asignar es de 2048 píxeles por lado.
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // Any exception is shown as a message and the current image stays on screen. ruta_imagen
        // is assigned before decoding, so a later failure still leaves the new path in this field.
        // It is not saved to the database here.
        try {
            // Solo se procesa el resultado de la selección de imagen.
            if (requestCode == SELECCIONAR_IMAGEN
                    && resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();

                // Extraemos la ruta de la imagen seleccionada.
                ruta_imagen = obtieneRuta(selectedImage);

                bitmap = getBitmap(ruta_imagen);

                // Si la imagen supera los 2048 píxeles en algún lado se redimensiona.
                if (bitmap.getHeight() < 2048 && bitmap.getWidth() < 2048) {
                    imagenVehiculo.setImageURI(selectedImage);
                } else {
                    bitmap = Imagen_Fila.reducir(bitmap);
                    imagenVehiculo.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            mensaje.mostrarMensajeCorto("Error: " + e.getMessage());
        }
    }

    /**
     * Método que carga la imagen del vehículo como Bitmap.
     *
     * Si el archivo no existe se carga la imagen por defecto.
     *
     * @param ruta_imagen Ruta del archivo de la imagen.
     */
    private Bitmap getBitmap(String ruta_imagen) {
        // The path must not be null, because File's constructor throws on null.
        File imagenArchivo = new File(ruta_imagen);
        Bitmap bitmap;
        if (imagenArchivo.exists()) {
            // decodeFile returns null when the file cannot be decoded.
            bitmap = BitmapFactory.decodeFile(imagenArchivo.getAbsolutePath());
        } else {
            // The fallback image is read from a fixed folder on external storage.
            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Hokan/Imagenes/hokan_no_imagen.png");
        }
        return bitmap;
    }

    /**
     * Método para obtener la ruta del archivo de una imagen a partir de su Uri.
     *
     * La ruta se obtiene de la columna de datos mediante una consulta con el objeto Cursor.
     *
     * @param uri Objeto Uri pedido.
     */
    private String obtieneRuta(Uri uri) {
        String res = null;
        String[] proyeccion = { MediaStore.Images.Media.DATA };

        // Consulta al ContentProvider de la columna con la ruta de la imagen.
        Cursor cursor = managedQuery(uri, proyeccion, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // At least one row is expected. On an empty result moveToFirst returns false and getString
        // throws.
        cursor.moveToFirst();
        res = cursor.getString(column_index);

        return res;
    }

    /**
     * Método que gestiona el botón cerrar. Si se pulsa nos llevará de vuelta
     * a la ventana de selección de fichas.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // Volver a la ventana de selección
                // de fichas.
                Intent intent = new Intent(this, Material.class);
                // CLEAR_TOP removes the activities above an existing Material instance, so the
                // user goes back to that list rather than stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Método que se encarga de colocarle un borde en rojo a la ficha del vehículo.
     *
     * @param bmp = Dirección de código Bitmap de la ficha del vehículo.
     * @param borderSize = Tamaño del borde en píxeles.
     */
    private Bitmap addBorder(Bitmap bmp, int borderSize) {

        // Bmp nuevo = tamaño de la captura.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());

        // El área que ocupa el borde de la captura.
        Canvas canvas = new Canvas(bmpWithBorder);

        // Cambio de color.
        canvas.drawColor(Color.RED);

        // draw
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        // The result is 2*borderSize larger per side. For example, 480x800 with border 1 becomes
        // 482x802. The red fill stays visible only in the frame not covered by the original drawn
        // at (borderSize, borderSize).
        return bmpWithBorder;
    }

    /**
     * Este método nos permite cambiar el tamaño original de la captura a otro.
     *
     * @param bitmap = Dirección del Bitmap captura que estableamos previamente.
     * @param newWidth = Nueva anchura al hacer el zoom out.
     * @param newHeight = Nueva altura al hacer el zoom out.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        // The source is scaled about the target's centre. Drawing it centred on that point makes
        // it cover the whole target. The ratios are independent, so the aspect ratio is not kept:
        // 482x802 to 150x213 gives about 0.311 horizontally and 0.266 vertically.
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(
                Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Método que permite realizar la captura de la ficha del vehículo. Se le añade un borde rojo
     * con addBorder, se guarda como PNG en la carpeta de fichas y se ofrece para compartirla.
     */
    public void Captura() {

        // The drawing cache must be enabled before getDrawingCache returns the card's bitmap.
        widget1.setDrawingCacheEnabled(true);
        Bitmap b = widget1.getDrawingCache();
        // addBorder draws into a new bitmap, so c stays valid after the cache is disabled further
        // down.
        Bitmap c = addBorder(b, 1);
        BITMAP_RESIZER(c, 150, 213);

        File folder = new File(Environment.getExternalStorageDirectory() + "/Hokan/Fichas/");
        if (!folder.exists()) {
            // mkdirs also creates /Hokan when it is missing.
            folder.mkdirs();
        }
        String ruta = Environment.getExternalStorageDirectory() + "/Hokan/Fichas/";
        // The file name depends only on numeracion. Capturing the same number again overwrites the
        // earlier file, because FileOutputStream truncates it.
        String archivo = "Ficha_"+ extras.getString("numeracion") + ".png";
        File f = new File(ruta + archivo);
        File sd = Environment.getExternalStorageDirectory();
        OutputStream os;
        boolean grabada = false;
        try {
            // When external storage is not writable no file is written and nothing is shared.
            if (sd.canWrite()) {
                f.createNewFile();
                os = new FileOutputStream(f);
                // PNG is lossless, so the quality value 100 has no effect.
                c.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                grabada = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Disabling the cache releases the view's cached bitmap. The share step only needs the
        // file already written.
        widget1.setDrawingCacheEnabled(false);
        if (!grabada) {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(),
                getString(R.string.Imagen_Grabada),
                Toast.LENGTH_SHORT).show();
        Intent intento = new Intent();
        intento.setAction(Intent.ACTION_SEND);
        intento.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        intento.setType("image/png");
        intento.putExtra(Intent.EXTRA_SUBJECT, "Sigma: " + archivo);
        startActivity(Intent.createChooser(intento, getString(R.string.compartir)));
    }

    /**
     * Animación de entrada de la ficha desde la derecha.
     */
    private Animation inFromRightAnimation() {
        // RELATIVE_TO_PARENT 1.0 is one full parent width. The card slides in from the right edge
        // over 500 ms, speeding up as it goes.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Animación de salida de la ficha hacia la izquierda.
     */
    private Animation outToLeftAnimation() {
        // The card slides from its place to one parent width to the left over 500 ms.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Animación de entrada de la ficha desde la izquierda.
     */
    private Animation inFromLeftAnimation() {
        // The card slides in from one parent width to the left over 500 ms.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Animación de salida de la ficha hacia la derecha.
     */
    private Animation outToRightAnimation() {
        // The card slides from its place to one parent width to the right over 500 ms.
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Método que abre la ficha del vehículo con el identificador indicado.
     *
     * @param v_id = Número identificador único.
     */
    public void verVehiculo(int v_id) {
        // The record is loaded by id and opened in a new VerMaterial. The extra keys must match
        // the ones onCreate reads.
        baseDatos = new DatabaseHandler(this);
        try {
            Vehiculo vehiculo = baseDatos.getVehiculo(v_id);

            Intent actividad_verVehiculo = new Intent(this, VerMaterial.class);
            actividad_verVehiculo.putExtra("id", v_id);
            actividad_verVehiculo.putExtra("tipo", vehiculo.getTipo());
            actividad_verVehiculo.putExtra("serie", vehiculo.getSerie());
            actividad_verVehiculo.putExtra("numeracion", vehiculo.getNumeracion());
            actividad_verVehiculo.putExtra("ruta_imagen", vehiculo.getRutaImagen());
            actividad_verVehiculo.putExtra("longitud", vehiculo.getLongitud());
            actividad_verVehiculo.putExtra("tara", vehiculo.getTara());
            actividad_verVehiculo.putExtra("marca", vehiculo.getMarca());
            actividad_verVehiculo.putExtra("ejes", vehiculo.getEjes());
            actividad_verVehiculo.putExtra("ref", vehiculo.getRef());
            actividad_verVehiculo.putExtra("dcc", vehiculo.getDcc());
            actividad_verVehiculo.putExtra("servicio", vehiculo.getServicio());
            actividad_verVehiculo.putExtra("pesoideal", vehiculo.getPesoIdeal());
            actividad_verVehiculo.putExtra("decoder", vehiculo.getDecoder());
            actividad_verVehiculo.putExtra("cv02", vehiculo.getCv02());
            actividad_verVehiculo.putExtra("cv03", vehiculo.getCv03());
            actividad_verVehiculo.putExtra("cv04", vehiculo.getCv04());
            actividad_verVehiculo.putExtra("cv05", vehiculo.getCv05());
            actividad_verVehiculo.putExtra("cv06", vehiculo.getCv06());
            actividad_verVehiculo.putExtra("cv29", vehiculo.getCv29());
            actividad_verVehiculo.putExtra("cv33", vehiculo.getCv33());
            actividad_verVehiculo.putExtra("cv34", vehiculo.getCv34());
            actividad_verVehiculo.putExtra("cv35", vehiculo.getCv35());

            // Each call starts a new activity on top of this one, so repeated swipes stack up
            // screens.
            startActivityForResult(actividad_verVehiculo, 13);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            // The database is closed even when loading or starting the activity fails.
            baseDatos.cerrar();
        }
    }

    /**
     * Id del vehículo existente más cercano al de la ficha, según la consulta dada.
     */
    private int vecino(String consulta) {
        baseDatos = new DatabaseHandler(this);
        int id = (int) DatabaseUtils.longForQuery(baseDatos.getReadableDatabase(), consulta,
                new String[]{Integer.toString(extras.getInt("id"))});
        baseDatos.cerrar();
        return id;
    }

    /**
     * Listener de toque del ViewFlipper que permite pasar de una ficha a otra deslizando.
     */
    @SuppressLint("ClickableViewAccessibility")
    private class ListenerTouchViewFlipper implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent touchevent) {
            switch (touchevent.getAction()) {
                //cuando el usuario toca el viewFlipper
                case MotionEvent.ACTION_DOWN:
                    // The start x is kept in a field so that the UP event can measure the swipe.
                    init_x = touchevent.getX();
                    return true;
                case MotionEvent.ACTION_UP:
                    // A positive distance means the finger moved left. For example, down at 300
                    // and up at 120 gives 180, which opens the nearest lower id. Only movement
                    // beyond the system touch slop counts as a swipe.
                    float distance = init_x - touchevent.getX();
                    int umbral = ViewConfiguration.get(VerMaterial.this).getScaledTouchSlop();
                    //si el usuario desliza hacia la izquierda pasamos a la ficha anterior
                    if (distance > umbral) {
                        vf.setInAnimation(inFromRightAnimation());
                        vf.setOutAnimation(outToLeftAnimation());
                        // Neighbours are the nearest existing ids, so a gap left by a deletion is
                        // crossed.
                        verVehiculo(vecino("SELECT max(_id) FROM vehiculos WHERE _id<?"));
                        vf.showPrevious();
                    }
                    //si el usuario desliza hacia la derecha pasamos a la ficha siguiente
                    if (distance < -umbral) {
                        vf.setInAnimation(inFromLeftAnimation());
                        vf.setOutAnimation(outToRightAnimation());
                        verVehiculo(vecino("SELECT min(_id) FROM vehiculos WHERE _id>?"));
                        vf.showNext();
                    }
                // ACTION_UP falls through to here, which only breaks.
                default:
                    break;
            }
            // Returning true on ACTION_DOWN is what makes the view deliver the later ACTION_UP.
            // All other events return false.
            return false;
        }
    }
}
