/*
 * Gathers the files of the Hokan/Bcf folder on external storage, turns those that decode as
 * bitmaps into a one-column table of an A4 PDF saved as BCFs.pdf in Hokan/Documentos, and then
 * offers to open it through an app chooser. Both folder paths are fixed when the class loads, and
 * the folder listing is taken when the activity instance is built, before onCreate runs. The whole
 * export happens inside onCreate; its exceptions are only printed.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class Bcf2Pdf extends Activity {

    private static final String NOMBRE_DOCUMENTO = "BCFs.pdf";
    /**
     * Computed once at class load from the external storage root.
     */
    static String path = Environment.getExternalStorageDirectory()
            .toString() + "/Hokan/Documentos";
    static File directory = new File(path);

    static String path2 = Environment.getExternalStorageDirectory()
            .toString() + "/Hokan/Bcf";
    static File directory2 = new File(path2);
    /**
     * Runs during instance construction; listFiles returns null when the folder is missing or
     * unreadable, and exportar turns that into an IOException. The order of the returned files is
     * not specified, so page order follows whatever the file system gives.
     */
    File[] files = directory2.listFiles();

    Font font = FontFactory.getFont("Helvetica", 14, Font.BOLD,
            BaseColor.BLACK);
    Font font2 = FontFactory.getFont("Helvetica", 12, Font.BOLD,
            BaseColor.BLACK);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On any of these failures the stack trace is printed and the activity stays open with no
        // content and no message to the user.
        try {
            exportar();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds the path; the file itself is created by the FileOutputStream in exportar, which
     * fails when the Documentos folder does not exist.
     */
    public static File crearFichero(String nombreFichero) throws IOException {

        File fichero = null;
        if (directory != null)
            fichero = new File(directory, nombreFichero);
        return fichero;
    }

    /**
     * Adds the pictures among files, which lie in carpeta, to the document, one per row. A file
     * that does not decode is skipped.
     */
    static void anadirImagenes(Document documento, File carpeta, File[] files)
            throws DocumentException, IOException {
        // A single column makes every image a full-width row of its own.
        PdfPTable tabla = new PdfPTable(1);

        for (int i = 0; i < files.length; i++) {
            String foto = files[i].getName();
            Bitmap bitmap = BitmapFactory.decodeFile(carpeta + "/" + foto);
            if (bitmap == null)
                continue;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Each picture is re-encoded as PNG so iText receives bytes in a format it reads; PNG
            // is lossless, so the quality argument has no effect. A folder holding one JPEG and
            // one text file yields a single cell.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image imagen = Image.getInstance(stream.toByteArray());
            tabla.addCell(imagen);
        }
        // With no picture the document has no pages and close() throws.
        if (tabla.size() == 0)
            throw new IOException("No hay ninguna imagen en " + carpeta);
        tabla.completeRow();
        documento.add(tabla);
    }

    private void exportar() throws DocumentException,
            MalformedURLException, IOException {

        if (files == null)
            throw new IOException("No se puede leer " + path2);
        Document documento = new Document(PageSize.A4);
        File f = crearFichero(NOMBRE_DOCUMENTO);
        // The stream is opened before the try so the finally block can close it even when adding
        // the images throws.
        FileOutputStream ficheroPdf = new FileOutputStream(
                f.getAbsolutePath());
        try {
            PdfWriter.getInstance(documento, ficheroPdf);
            documento.open();

            anadirImagenes(documento, directory2, files);

            documento.close();
        } finally {
            ficheroPdf.close();
        }

        Intent intento = new Intent();
        intento.setAction(Intent.ACTION_VIEW);
        // Rebuilds the same path as f, from the same folder and name.
        File ff = new File(directory + "/" + NOMBRE_DOCUMENTO);
        System.out.println("FICHERO--->" + directory + "/" + NOMBRE_DOCUMENTO);
        intento.setDataAndType(Uri.fromFile(ff), "application/pdf");
        startActivity(Intent.createChooser(intento,
                getString(R.string.compartir)));
    }
}
