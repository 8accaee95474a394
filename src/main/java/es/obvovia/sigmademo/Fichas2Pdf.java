/*
 * Builds an A4 PDF of fold-out vehicle cards from the vehicles table of the app's SQLite database
 * and saves it as FICHAS.pdf under Hokan/Documentos on external storage. onCreate starts the
 * Generar task, whose background step calls exportar. exportar opens the shared Document field and
 * the file stream, has Vehiculos fill the page, and then closes both. Vehiculos lays out one
 * nested card table per database row inside a three-column grid. An exception along that path
 * turns into a false result, and onPostExecute then shows an error toast; on success it opens the
 * Documentos screen.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class Fichas2Pdf extends Activity {

	/**
	 * Document being written; it is created in exportar and read by Vehiculos, so exportar must
	 * run first.
	 */
	Document documento;
	/**
	 * Output file name; it is static and set in onCreate before the task starts, so the background
	 * work and the toasts read the same value.
	 */
	private static String NOMBRE_DOCUMENTO; 
	SQLiteDatabase mydb;
	/**
	 * Columns of the current vehicles row, overwritten on each pass of the Vehiculos loop.
	 */
	String tipo, serie, numeracion, longitud, ejes,tara,marca,ref,dcc, ruta_imagen;
    String servicio, pesoideal, decoder, cv02, cv03, cv04, cv05, cv06, cv29, cv33, cv34, cv35;
	String Hokan;
	
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	/**
	 * Target folder, fixed when the class loads; crearFichero only builds a File inside it and
	 * does not create the folder.
	 */
	static String path = (Environment.getExternalStorageDirectory().toString() + "/Hokan" + "/Documentos");
	static File directory = new File(path);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		SharedPreferences SP = getSharedPreferences("es.obvovia.sigmademo_preferences",MODE_PRIVATE);
		String valorSP = SP.getString("nombre_empresa", "Hokan Central");
		// The stored company name is copied only when the key exists; otherwise Hokan stays null
		// and the default passed to getString goes unused.
		if (SP.contains("nombre_empresa")) {Hokan = valorSP;}

    	NOMBRE_DOCUMENTO = "FICHAS.pdf";
        
        Generar pdf = new Generar();
	    pdf.execute();
	}
	
	/**
	 * Returns a File object for the name inside directory and creates nothing on disk; directory
	 * is assigned a new File when the class loads, so the null branch is not taken in this code.
	 */
	public static File crearFichero(String nombreFichero) throws IOException {
        File fichero = null;
        if (directory != null) {fichero = new File(directory, nombreFichero);}
        return fichero;
    }
	
	private class Generar extends AsyncTask<String, Void, Boolean> {

		/**
		 * Built with the activity as context when the task object is created, which happens in
		 * onCreate.
		 */
		private ProgressDialog dialog = new ProgressDialog(Fichas2Pdf.this);

		@Override
		protected void onPreExecute() {
		    this.dialog.setMessage(getString(R.string.generandoespere));
		    this.dialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			// Any exception, including a runtime one such as a null vehicle type or an undecodable
			// image, becomes false instead of ending the background thread.
			Boolean resul = true;
			try {
	            exportar();
	        } catch (Exception e) {
	            resul = false;
	        }
			return resul;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The toast and the move to Documentos depend on the dialog still showing and on
			// success.
			if (this.dialog.isShowing()) {
	            this.dialog.dismiss();
	            if (!success) {
	                Toast.makeText(getApplicationContext(),
	                        "Error al generar " + NOMBRE_DOCUMENTO, Toast.LENGTH_LONG).show();
	                // finish also runs on failure, so the user goes back to the previous screen
	                // with only the toast.
	                finish();
	                return;
	            }
	            Toast.makeText(getApplicationContext(),
	                    getString(R.string.ficherocreadoDOCU), Toast.LENGTH_LONG).show();
	    		finish();
	    		// Documentos is started from this activity even after finish, since finish only
	    		// marks it to close.
	    		Intent doc = new Intent(Fichas2Pdf.this,Documentos.class);
	            startActivity(doc);
	        } else {
	            success.booleanValue();
	        }
		}
	}

	/**
	 * Writes the whole PDF in one pass; if Hokan/Documentos does not exist, opening the
	 * FileOutputStream throws and the task reports failure.
	 */
	private void exportar() throws DocumentException, MalformedURLException, IOException {

   	 	documento = new Document(PageSize.A4);
		documento.setMargins(20, 20, 20, 20);
		
		File f = crearFichero(NOMBRE_DOCUMENTO);
        FileOutputStream ficheroPdf = new FileOutputStream(f.getAbsolutePath());

		try {
		// The writer is bound to the stream before open; content added before this point would not
		// reach the file.
		PdfWriter.getInstance(documento, ficheroPdf);
		documento.open();
		Vehiculos();
		} finally {
		//cerrar documento
		try {
		// Closing the document writes the remaining PDF data into the stream, so it must come
		// before the stream closes; the nested finally still closes the stream if this throws.
		documento.close();
		} finally {
		ficheroPdf.close();
		}
		}
		System.out.println("FICHERO--->" + directory + "/" + NOMBRE_DOCUMENTO);
	}

	/**
	 * Adds the instruction paragraph, builds the grid of cards, then adds the grid to the
	 * document. The cursor and database are closed in finally even when a row fails, before the
	 * exception reaches exportar.
	 */
	private void Vehiculos() throws DocumentException, MalformedURLException, IOException{

	   	documento.newPage();
	   	
	   	BaseColor c_cab = WebColors.getRGBColor("#C0C0C0");
		BaseColor c_cabM = WebColors.getRGBColor("#FF0000");
		BaseColor c_total = WebColors.getRGBColor("#B40404");
		// White fonts are for the coloured header rows: t1a for serie and numeracion, t1 for
		// length, t1p for tara.
		Font t1 = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD); t1.setColor(BaseColor.WHITE);
		Font t1a = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD); t1a.setColor(BaseColor.WHITE);
		Font t1p = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD); t1p.setColor(BaseColor.WHITE);
		Font t1b = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD); t1b.setColor(BaseColor.BLACK);
		Font t1n = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.NORMAL); t1n.setColor(BaseColor.BLACK);
		Font t2b = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
		Font t2 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
		Font t3 = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL);
		
		documento.add(new Paragraph("Doblar por la línea para hacer el cajetín. Imprimir en cartulina DIN-A4", t1n));
		documento.add(new Paragraph(" ", t1n));
		
		// Outer grid of three equal columns at 70% of the page width, centred; each vehicle fills
		// one cell, so cards flow left to right, three per row.
		PdfPTable TablaVehiculos = new PdfPTable(3);
        TablaVehiculos.setWidthPercentage(70.0f);
        TablaVehiculos.setWidths(new float[]{1, 1, 1});
	    TablaVehiculos.getDefaultCell().setBorderWidth(1f);
        TablaVehiculos.setHorizontalAlignment(Element.ALIGN_CENTER); 	        
			        		
        	mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
			// SELECT * returns columns in table order, and the getString indexes below rely on
			// that order: index 0 is skipped and 1 to 22 map to tipo through cv35. Sorting by tipo
			// then serie keeps cards of the same type together.
			Cursor vrows  = mydb.rawQuery("SELECT * FROM vehiculos order by tipo,serie", null);
			try {
			if (vrows .moveToFirst()){
		        do {
		        	
		        	tipo = vrows.getString(1); 
             		serie = vrows.getString(2); 
             		numeracion = vrows.getString(3); 
             		longitud = vrows.getString(4); 
             		ejes = vrows.getString(5); 
             		tara = vrows.getString(6); 
             		marca = vrows.getString(7); 
             		ref = vrows.getString(8); 
             		dcc = vrows.getString(9); 
             		ruta_imagen = vrows.getString(10); 
             		servicio = vrows.getString(11); 
             		pesoideal = vrows.getString(12); 
             		decoder = vrows.getString(13);
             		cv02 = vrows.getString(14); 
             		cv03 = vrows.getString(15); 
             		cv04  = vrows.getString(16);
             		cv05  = vrows.getString(17);
             		cv06  = vrows.getString(18);
             		cv29  = vrows.getString(19);

             		cv33  = vrows.getString(20);
             		cv34  = vrows.getString(21);
             		cv35  = vrows.getString(22);

			        // Card layout in three columns weighted 3:1:3, so each side column takes 3/7
			        // of the width and the middle one 1/7; cells with colspan 3 fill a whole row.
			        PdfPTable tablaT0 = new PdfPTable(3);
					tablaT0.setWidthPercentage(25.0f);
			        tablaT0.setWidths(new float[]{3, 1, 3});
				    tablaT0.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
					
					// decodeFile returns null for a missing or unreadable image, so the
					// placeholder is used instead; if that also fails, compress below throws and
					// the export fails.
					Bitmap bitmap = BitmapFactory.decodeFile(ruta_imagen);
			        if (bitmap==null) {
			        	bitmap = BitmapFactory.decodeFile("/mnt/sdcard/Hokan/Imagenes/hokan_no_imagen.png");
			        	}
			        
					// The decoded bitmap is re-encoded as PNG bytes because Image.getInstance
					// takes encoded image data, not an Android Bitmap.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					Image logo = Image.getInstance(stream.toByteArray());
					
					// The true flag fits the image into the cell, here a 60-point-high row
					// spanning all three columns.
					PdfPCell cell2 = new PdfPCell(logo, true);
					cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell2.setFixedHeight(60f);
					cell2.setColspan(3);		                						
					cell2.setBorder(PdfPCell.NO_BORDER);
					tablaT0.addCell(cell2);					

		    	    PdfPCell celldcc = new PdfPCell(new Phrase(" DCC :",t2b));
		    	    celldcc.setHorizontalAlignment(Element.ALIGN_LEFT);
		    	    celldcc.setColspan(2);		                						
		    	    celldcc.setBorder(PdfPCell.NO_BORDER);
					tablaT0.addCell(celldcc);		            
						
		    	    PdfPCell celldccd = new PdfPCell(new Phrase(dcc,t2));
		    	    celldccd.setHorizontalAlignment(Element.ALIGN_RIGHT);
		    	    celldccd.setBorder(PdfPCell.NO_BORDER);
					tablaT0.addCell(celldccd);		            
						
		    	    // Header rows: L with serie, then T with numeracion, each 20 points high, with
		    	    // the spacer cell1c in the middle of both rows.
		    	    PdfPCell cell1i = new PdfPCell(new Phrase("L:" + longitud,t1));
		            cell1i.setHorizontalAlignment(Element.ALIGN_LEFT);
		            cell1i.setFixedHeight(20f);		                						
	                
		            PdfPCell cell1c = new PdfPCell(new Phrase(" ",t1a));
		            cell1c.setFixedHeight(20f);		                						
						
		            PdfPCell cell1d = new PdfPCell(new Phrase(serie + "   ",t1a));
		            cell1d.setHorizontalAlignment(Element.ALIGN_RIGHT);
		            cell1d.setFixedHeight(20f);		                						
						
					// Type "3" gets the red header and the decoder block below; any other type
					// gets the grey header and the return line. A null tipo throws here and ends
					// the export as failed.
					if(tipo.equals("3")){
						cell1i.setBackgroundColor(c_cabM);
				        cell1c.setBackgroundColor(c_cabM);
				        cell1d.setBackgroundColor(c_cabM);
					}else{
						cell1i.setBackgroundColor(c_cab);
				        cell1c.setBackgroundColor(c_cab);
				        cell1d.setBackgroundColor(c_cab);
					}
					cell1i.setBorder(PdfPCell.NO_BORDER);
					cell1i.setPaddingLeft(5);
					tablaT0.addCell(cell1i);
					
					cell1c.setBorder(PdfPCell.NO_BORDER);
					tablaT0.addCell(cell1c);
					
					cell1d.setPaddingRight(5);
					cell1d.setBorder(PdfPCell.NO_BORDER);
					tablaT0.addCell(cell1d);
					
		    	    PdfPCell cell2i = new PdfPCell(new Phrase("T:" + tara,t1p));
		            cell2i.setHorizontalAlignment(Element.ALIGN_LEFT);
		            cell2i.setFixedHeight(20f);	
		            cell2i.setBackgroundColor(c_cab);
		            cell2i.setBorder(PdfPCell.NO_BORDER);
		            cell2i.setPaddingLeft(5);
		            
		    	    PdfPCell cell2d = new PdfPCell(new Phrase(numeracion + "   ",t1a));
		            cell2d.setHorizontalAlignment(Element.ALIGN_RIGHT);
		            cell2d.setFixedHeight(20f);	
		            
					// The grey background set on cell2i above is replaced here by the colour for
					// the type.
					if(tipo.equals("3")){
			            cell2i.setBackgroundColor(c_cabM);
						cell1c.setBackgroundColor(c_cabM);
						cell2d.setBackgroundColor(c_cabM);
					}else{
			            cell2i.setBackgroundColor(c_cab);
						cell1c.setBackgroundColor(c_cab);
						cell2d.setBackgroundColor(c_cab);
					}
		            
					tablaT0.addCell(cell2i);
					tablaT0.addCell(cell1c);
					cell2d.setBorder(PdfPCell.NO_BORDER);
					cell2d.setPaddingRight(5);
					tablaT0.addCell(cell2d);
					
		    	    PdfPCell cell71 = new PdfPCell(new Phrase(marca + "   " + ref,t2b));
		            cell71.setHorizontalAlignment(Element.ALIGN_LEFT);
		            cell71.setBorder(PdfPCell.NO_BORDER);
		            cell71.setColspan(3);	
		            tablaT0.addCell(cell71);
		            
		            // Decoder block: one decoder row, then three rows of CV values laid out as
		            // value, empty middle cell, value, for example CV02 | blank | CV03.
		            if(tipo.equals("3")){
			    	    PdfPCell cella8 = new PdfPCell(new Phrase("D:" + decoder,t2b));
			    	    cella8.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cella8.setColspan(3);		                						
			    	    cella8.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cella8);	
						
			    	    PdfPCell cell91 = new PdfPCell(new Phrase("CV02= " + cv02,t3));
			    	    cell91.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell91.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell91);	
						
			    	    PdfPCell cell92 = new PdfPCell(new Phrase("",t3));
			    	    cell92.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell92.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell92);	

			    	    PdfPCell cell93 = new PdfPCell(new Phrase("CV03= " + cv03,t3));
			    	    cell93.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell93.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell93);	
						
			    	    PdfPCell cell101 = new PdfPCell(new Phrase("CV04= " + cv04,t3));
			    	    cell101.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell101.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell101);	
						
			    	    PdfPCell cell102 = new PdfPCell(new Phrase("",t3));
			    	    cell102.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell102.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell102);	

			    	    PdfPCell cell103 = new PdfPCell(new Phrase("CV05= " + cv05,t3));
			    	    cell103.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell103.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell103);	
						
			    	    PdfPCell cell111 = new PdfPCell(new Phrase("CV06= " + cv06,t3));
			    	    cell111.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell111.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell111);	
						
			    	    PdfPCell cell112 = new PdfPCell(new Phrase(" ",t3));
			    	    cell112.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell112.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell112);	

			    	    PdfPCell cell113 = new PdfPCell(new Phrase("CV29= " + cv29,t3));
			    	    cell113.setHorizontalAlignment(Element.ALIGN_LEFT);
			    	    cell113.setBorder(PdfPCell.NO_BORDER);
						tablaT0.addCell(cell113);	
						
			            // cell31 is a blank full-width spacer added several times; cell81 has only
			            // a bottom border, drawing the fold line between the spacers.
			            PdfPCell cell31 = new PdfPCell(new Phrase(" ",t1));
			            cell31.setColspan(3);
			            cell31.setHorizontalAlignment(Element.ALIGN_CENTER);
			            cell31.setBorder(PdfPCell.NO_BORDER);
			            
					    PdfPCell cell81 = new PdfPCell(new Phrase(" ",t2b));
					    cell81.setHorizontalAlignment(Element.ALIGN_LEFT);
					    cell81.setColspan(3);		                						
					    cell81.setBorder(PdfPCell.BOTTOM);
						
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell81);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
		            }else{
					    // Cards of other types get the return line first, then four spacers, the
					    // bottom-bordered fold line, and four more spacers.
					    PdfPCell cell8b = new PdfPCell(new Phrase(" ",t2b));
					    cell8b.setHorizontalAlignment(Element.ALIGN_CENTER);
					    cell8b.setColspan(3);		                						
					    cell8b.setBorder(PdfPCell.BOTTOM);
						
						PdfPCell cell81 = new PdfPCell(new Phrase("Retorno vacío a _____",t2b));
						cell81.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell81.setColspan(3);		                						
						cell81.setBorder(PdfPCell.NO_BORDER);
		            
			            PdfPCell cell31 = new PdfPCell(new Phrase(" ",t1));
			            cell31.setColspan(3);
			            cell31.setHorizontalAlignment(Element.ALIGN_CENTER);
			            cell31.setBorder(PdfPCell.NO_BORDER);
			            
						tablaT0.addCell(cell81);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell8b);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
						tablaT0.addCell(cell31);
		            }

				    // The nested card becomes one cell of the outer grid.
				    TablaVehiculos.addCell(tablaT0);
		        } while(vrows.moveToNext());
			}
			} finally {
			vrows .close();
			mydb.close();
			}
			// Fills the last row with default cells so an incomplete row is still printed; with 7
			// vehicles the third row holds one card and two empty cells.
			TablaVehiculos.completeRow();
			documento.add(TablaVehiculos);
		
	}
}
