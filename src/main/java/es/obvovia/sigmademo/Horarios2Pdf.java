/*
 * On creation, builds a PDF from the timetable pictures and offers it for viewing. exportar lists
 * the matching files in Hokan/Horarios and gets the output file from Bcf2Pdf.crearFichero. It
 * writes the pictures with Bcf2Pdf.anadirImagenes inside an open A4 iText Document, then starts a
 * chooser for ACTION_VIEW with application/pdf. A DocumentException or IOException is printed and
 * no chooser appears. The activity sets no layout of its own.
 */
package es.obvovia.sigmademo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Como Bcf2Pdf: pone en Hokan/Documentos/Horarios.pdf las imágenes Horario_Tren_*.png que
 * Fila_horarios guarda en Hokan/Horarios, una por fila, y lo ofrece con un selector.
 */
public class Horarios2Pdf extends Activity {

    /**
     * File name handed to Bcf2Pdf.crearFichero.
     */
    private static final String NOMBRE_DOCUMENTO = "Horarios.pdf";
    /**
     * Static, so the folder path is fixed when the class loads.
     */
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

        // Name test only and case-sensitive: "Horario_Tren_12.png" is taken, "horario_tren_12.png"
        // and "Horario_Tren_12.jpg" are not.
        File[] files = directory2.listFiles(new FilenameFilter() {
            public boolean accept(File carpeta, String foto) {
                return foto.startsWith("Horario_Tren_") && foto.endsWith(".png");
            }
        });
        // listFiles gives null for a missing or unreadable folder; the exception reaches onCreate
        // before any PDF file is created.
        if (files == null)
            throw new IOException("No se puede leer " + path2);
        Document documento = new Document(PageSize.A4);
        File f = Bcf2Pdf.crearFichero(NOMBRE_DOCUMENTO);
        FileOutputStream ficheroPdf = new FileOutputStream(f.getAbsolutePath());
        try {
            // The writer must be attached before open so that page content goes to ficheroPdf.
            PdfWriter.getInstance(documento, ficheroPdf);
            documento.open();

            Bcf2Pdf.anadirImagenes(documento, directory2, files);

            // Closing the document finishes the PDF before the stream closes; finally closes the
            // stream even when adding the pictures throws.
            documento.close();
        } finally {
            ficheroPdf.close();
        }

        // Reached only after the file is complete, because any exception above skips it.
        Intent intento = new Intent();
        intento.setAction(Intent.ACTION_VIEW);
        intento.setDataAndType(Uri.fromFile(f), "application/pdf");
        startActivity(Intent.createChooser(intento, getString(R.string.compartir)));
    }
}
