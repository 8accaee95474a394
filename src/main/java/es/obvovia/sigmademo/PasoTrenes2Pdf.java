/*
 * Builds one A4 PDF that stacks every picture in the Hokan/PasoTrenes folder on external storage,
 * one per full-width row, and saves it as Hokan/Documentos/PasoTrenes.pdf. It then offers the file
 * to any installed PDF viewer through a chooser. The folder is listed once, when the activity
 * instance is created, so exportar works on that snapshot. Failures while building the file are
 * only printed, and no chooser is then shown.
 */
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
import java.net.MalformedURLException;

public class PasoTrenes2Pdf extends Activity{
	
	
	
	private static final String NOMBRE_DOCUMENTO = "PasoTrenes.pdf";
	static String path = Environment.getExternalStorageDirectory().toString()+"/Hokan/Documentos";
	static File directory = new File(path);
	static String path2 = Environment.getExternalStorageDirectory().toString()+"/Hokan/PasoTrenes";
	static File directory2 = new File(path2);
	/**
	 * Listed during construction, before onCreate runs; listFiles gives null when the folder is
	 * missing or unreadable, and exportar turns that into an IOException.
	 */
	File[] files = directory2.listFiles();
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		try {
			exportar();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (DocumentException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	

	}		


	/**
	 * Only joins the output folder and the name into a path; the file itself is created by the
	 * FileOutputStream in exportar, which fails if Hokan/Documentos does not exist.
	 */
	public static File crearFichero(String nombreFichero) throws IOException {
		File fichero = null;
		if (directory != null) {
	
			fichero = new File(directory, nombreFichero);
		}
		return fichero;
	}
	

	private void exportar() throws DocumentException,
			MalformedURLException, IOException {
		
		String nombre="";
		String foto="";
	
				
		if (files == null)
			throw new IOException("No se puede leer " + path2);
		Document documento = new Document(PageSize.A4);
		File f = crearFichero(NOMBRE_DOCUMENTO);
		
	
		FileOutputStream ficheroPdf = new FileOutputStream(f.getAbsolutePath());
		try {

		PdfWriter writer = PdfWriter.getInstance(documento, ficheroPdf);
		documento.open();
		
		
		
		PdfPTable tabla = new PdfPTable(1);
		tabla.setWidthPercentage(100);
	

        
	
		
		// One row per picture in the folder, in the order listFiles returns them, all in a single
		// full-width column. Other files, such as the PDFs PasoTrenesEnPdf writes here, are skipped.
		for (int i = 0; i <files.length; i++) {

    		   nombre=files[i].getName();
    		   foto=nombre;
    		   // Whole-name, case-insensitive match: "Foto.JPG" passes, "foto.jpg.txt" does not.
    		   if (!foto.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)")) continue;
    		   
    		 
    		
    		   Bitmap bitmap = BitmapFactory.decodeFile(directory2+"/"+foto);
    		   // decodeFile gives null for files it cannot read as images, so those are skipped
    		   // too.
    		   if (bitmap == null) continue;
    		  

    		   ByteArrayOutputStream stream = new ByteArrayOutputStream();
    		   // Re-encoding to PNG hands iText one format whatever the source was, webp included;
    		   // PNG is lossless, so the quality argument has no effect.
    		   bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    		   Image image = Image.getInstance(stream.toByteArray());

   
    		      tabla.addCell(image);

    		      
    		
              }
  
        
	  
		
		documento.add(tabla);

		
		documento.close();
		} finally {
			// Closed in finally so the file handle is released even if iText throws;
			// documento.close must run first so the PDF is complete on disk.
			ficheroPdf.close();
		}
		
	
		// Abro el documento
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		File ff=new File(directory+"/PasoTrenes.pdf");
		System.out.println("FICHERO--->"+directory+"/PasoTrenes.pdf");
		intent.setDataAndType(Uri.fromFile(ff), "application/pdf");
		startActivity(Intent.createChooser(intent, getString(R.string.compartir)));
		
	}


}
