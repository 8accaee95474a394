package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Como Bcf2Pdf: pone en Hokan/Documentos/Horarios.pdf las imágenes Horario_Tren_*.png que
 * Fila_horarios guarda en Hokan/Horarios, una por fila, y lo ofrece con un selector.
 */
public class Horarios2Pdf extends Activity {

    private static final String NOMBRE_DOCUMENTO = "Horarios.pdf";
    static String path2 = Environment.getExternalStorageDirectory()
            .toString() + "/Hokan/Horarios";
    static File directory2 = new File(path2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            exportar();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void exportar() throws DocumentException, IOException {

        File[] files = directory2.listFiles();
        if (files == null)
            throw new IOException("No se puede leer " + path2);
        Document documento = new Document(PageSize.A4);
        File f = Bcf2Pdf.crearFichero(NOMBRE_DOCUMENTO);
        FileOutputStream ficheroPdf = new FileOutputStream(f.getAbsolutePath());
        try {
            PdfWriter.getInstance(documento, ficheroPdf);
            documento.open();

            PdfPTable tabla = new PdfPTable(1);

            for (int i = 0; i < files.length; i++) {
                String foto = files[i].getName();
                if (!foto.startsWith("Horario_Tren_") || !foto.endsWith(".png")) continue;
                Bitmap bitmap = BitmapFactory.decodeFile(directory2 + "/" + foto);
                if (bitmap == null)
                    continue;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image imagen = Image.getInstance(stream.toByteArray());
                tabla.addCell(imagen);
            }
            // With no picture the document has no pages and close() throws.
            if (tabla.size() == 0)
                throw new IOException("No hay ninguna imagen en " + path2);
            tabla.completeRow();
            documento.add(tabla);

            documento.close();
        } finally {
            ficheroPdf.close();
        }

        Intent intento = new Intent();
        intento.setAction(Intent.ACTION_VIEW);
        intento.setDataAndType(Uri.fromFile(f), "application/pdf");
        startActivity(Intent.createChooser(intento, getString(R.string.compartir)));
    }
}
