/*
 * Builds an A4 PDF of cards, one per wagon, from the app's SQLite database and writes it to the
 * SESIONES folder on external storage. onCreate sets the fonts, header colours and file name and
 * makes sure the folder exists, then starts the Generar task, whose background step calls
 * exportar. exportar opens one iText document over a file stream and starts a new page before each
 * section: filled cards from the facturaciones table via Waybills, then cards with blanks from the
 * sesiones table via WaybillsBlanco. It then offers a chooser to view the PDF, and onPostExecute
 * reports success or error. The document, database handle and colours are shared fields, so
 * exportar depends on onCreate having set them first.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ShowToast")
public class WayBills extends Activity {

	/**
	 * The one iText document for the whole export; exportar creates it before Waybills and
	 * WaybillsBlanco add their content to it.
	 */
	Document documento;	
	
	/**
	 * Each builder method reopens this handle and closes it in its own finally block.
	 */
	SQLiteDatabase mydb;
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	
	static String path = Environment.getExternalStorageDirectory().toString()
			+ "/Hokan/SESIONES"; //Carpeta donde vamos a exportar el pdf
	static File directory = new File(path);
	
	static String path2 = Environment.getExternalStorageDirectory().toString()
			+ "/Hokan/PasoTrenes";
	static File directory2 = new File(path2);
	
	/**
	 * Runs when the activity object is constructed; File.listFiles returns null if the PasoTrenes
	 * folder does not exist or cannot be read.
	 */
	File[] files = directory2.listFiles();
	
	Font bf,bf1,bf2,bf2b,bfGb,bfGb2,bf3,bf4,bf5;
	BaseColor c_cab1,c_cab2,micolor,micolorblanco;
	
	String tit_mision2;
	PdfPTable tablaOV,tablaOV2,tablaOVF,tabla,tabla1;
	PdfPTable tablaMani,tablaMani0,tablaMani0F;
	String Hokan;
	
	public int num_ses0;
	
	
	//solo hay que incializar y cargar el dialog
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);			
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new Date();		
		dateFormat.format(date);
		// The name is fixed, so each export replaces the previous CartasDePorte.pdf in the
		// SESIONES folder.
		NOMBRE_DOCUMENTO="CartasDePorte.pdf";

		// Todo esto es para cargar el nombre de la empresa, si lo encuentra o se cambia...
		SharedPreferences pref = getSharedPreferences("es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE);				
		String content = pref.getString("nombre_empresa","Hokan Central");		
			// The default value only reaches content; Hokan is assigned only when the key is
			// stored, and otherwise keeps its initial null.
			if (pref.contains("nombre_empresa")){
					Hokan=content;
			}
			
			// mkdirs also creates the Hokan folder when it is missing.
			if (!directory.exists()){
				directory.mkdirs();
			}
				            
			// bf is the font for the centred heading and spacer paragraphs in both builders.
			bf = new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD);
			bf1 = new Font(FontFamily.TIMES_ROMAN, 8, Font.NORMAL);
			bf2 = new Font(FontFamily.TIMES_ROMAN, 8, Font.NORMAL);
			bf2b = new Font(FontFamily.TIMES_ROMAN, 8, Font.BOLD);
			bfGb = new Font(FontFamily.HELVETICA, 25, Font.BOLD);
			bfGb2 = new Font(FontFamily.HELVETICA, 18, Font.BOLD);
			bf3 = new Font(FontFamily.TIMES_ROMAN, 16, Font.BOLD);
			bf4 = new Font(FontFamily.TIMES_ROMAN, 8, Font.NORMAL);
			bf5 = new Font(FontFamily.TIMES_ROMAN, 6, Font.NORMAL);

			//Color para cabeceras 
			c_cab2 = WebColors.getRGBColor("#C0C0C0");
			// c_cab1 (red) fills the "1" badge behind white text in both builders; c_cab2 (grey)
			// fills the "2" badge only in Waybills.
			c_cab1 = WebColors.getRGBColor("#FF0000");
			
			// execute is called on the main thread: onPreExecute shows the dialog, then exportar
			// runs on a worker thread.
			new Generar().execute();
	}


	/**
	* Empleamos AsyncTask para realizar la carga en un hilo aparte y mostrar mensaje en el hilo principal
	*/
	private class Generar extends AsyncTask<String, Void, Boolean> {
		// La clase ProgessDialog es la caja de dialogo que nos informa sobre el progreso
		private ProgressDialog dialog = new ProgressDialog(WayBills.this);		

		@Override
		protected void onPreExecute() {
			// Preparación. Se muestra el dialogo en el hilo principal
			// La "tarea pesada" se ejecuta en un hilo secundario
			// mostrando previamente el dialogo.
			dialog.setMessage("Generando PDF, por favor espere.....");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			// Any exception from exportar becomes false, including a database error, an IO error
			// or a NumberFormatException from a non-numeric num_vags.
			Boolean result = true;
			try {
				// hilo secundario
				exportar();
			} catch (Exception e) {
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Se ejecuta en el hilo principal
			// Mostramos un mensaje
			if (dialog.isShowing()) {
				// The result toast only appears while the dialog is still showing when the task
				// ends.
				dialog.dismiss();
				if (result) {
				// On success the activity shows the toast, closes and opens Documentos.
				Toast.makeText(getApplicationContext(),
						getString(R.string.ficherocreadoSESIONES),
						Toast.LENGTH_LONG).show();
				finish();
			    Intent doc = new Intent(WayBills.this, Documentos.class);
				startActivity(doc);
				} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.textomsgError),
						Toast.LENGTH_LONG).show();
				finish();
				}
			} else {
				if (!result) {
					
				}
			}
		}
	}

	/**
	 * Returns a path inside the SESIONES folder without creating the file on disk; directory is
	 * set when the class loads, so the null branch is not taken here.
	 */
	public static File crearFichero(String nombreFichero) throws IOException {
		File ruta = null;
		if (directory != null)
			ruta = new File(directory, nombreFichero);
		return ruta;
	}

	String NOMBRE_DOCUMENTO=null; //Nombre del documento pdf a crear
	
	private void exportar() throws DocumentException, MalformedURLException,
			IOException {
		
		// iText applies page size and margins from the next page it starts, so they are set before
		// open and again before each newPage.
		documento = new Document ();
		documento.setMargins(10, 10, 10, 10);// margenes del documento
		File f = crearFichero(NOMBRE_DOCUMENTO);
		// Creamos el flujo de datos de salida para el fichero donde
		// guardaremos el pdf.
		FileOutputStream ficheroPdf = new FileOutputStream(f.getAbsolutePath());
		// The finally block closes the file stream even when building a table throws;
		// documento.close runs only if both sections succeed.
		try {
		// Asociamos el flujo que acabamos de crear al documento.
		PdfWriter.getInstance(documento, ficheroPdf);
		// Abrimos el documento.
		documento.open();
		
		documento.setPageSize(PageSize.A4);
		documento.newPage();
		documento.setMargins(20, 20, 20, 20);// margenes del documento

		Waybills();
		
		documento.setPageSize(PageSize.A4);
		documento.newPage();
		documento.setMargins(20, 20, 20, 20);// margenes del documento

		WaybillsBlanco();			


		// Cerramos el documento.
		documento.close();
		} finally {
			ficheroPdf.close();
		}
		// After the file is closed, builds a view intent with a file URI and PDF type and offers
		// it through a chooser.
		Intent intento = new Intent();		
		intento.setAction(Intent.ACTION_VIEW);		
	    File file = new  File(directory+"/"+ NOMBRE_DOCUMENTO);
		System.out.println("FICHERO--->"+directory+"/"+NOMBRE_DOCUMENTO);	    
	    intento.setDataAndType(Uri.fromFile(file),"application/pdf");		
	    startActivity(Intent.createChooser(intento, getString(R.string.compartir)));
	    finish();		
	}
	
	
	/**
	 * Adds a heading and a four-column grid of cards, one card for each wagon counted in num_vags
	 * on each facturaciones row.
	 */
	private void Waybills() throws DocumentException, MalformedURLException,
	IOException{

		String h;

		Font t1N = new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD);
		t1N.setColor(BaseColor.BLACK);
		Font t1Nw = new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD);
		t1Nw.setColor(BaseColor.WHITE);
		
		Paragraph inst = new Paragraph("Fichas para facturaciones por vehículo.", bf);	
		inst.setAlignment(Element.ALIGN_CENTER);	
		
		Paragraph inst2 = new Paragraph(" ", bf);	
		inst2.setAlignment(Element.ALIGN_CENTER);	
		
		documento.add(inst);	
		documento.add(inst2);
		
		// Four equal columns at 86% of the page width, each card filling one cell; for example a
		// row with num_vags 6 fills one grid row and two cells of the next.
		PdfPTable tabla0 = new PdfPTable(4);
		tabla0.setWidthPercentage(86);
		tabla0.getDefaultCell().setBorderWidth(1);
		float[] columnWidths0 = new float[] { 
				1f,1f,1f,1f
		};
		tabla0.setWidths(columnWidths0);
		
		mydb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null); 
		// Column indexes used below: 0 num_vags, 1 hasta, 2 cargamento, 3 _id, 4 desde.
		Cursor row3 = mydb.rawQuery("SELECT num_vags,hasta,cargamento,_id,desde FROM facturaciones", null);
		try {
		if (row3.moveToFirst()) {

			do {				
				
				h=row3.getString(1);
				// Keeps the first 10 characters, so "Valladolid Campo" becomes "Valladolid" while
				// shorter text stays as it is; a NULL hasta makes h null, and length() then throws
				// and the export fails.
				if (h.length() >= 10) h=(row3.getString(1)).substring(0,10);
				
				String c=row3.getString(2); 
				// cargamento is cut to 12 characters in the same way.
				if (c.length() >= 12) c = ((row3.getString(2)).substring(0,12));									
				String orden=row3.getString(3);
				String d=row3.getString(4);
				if (d.length() >= 10) d=(row3.getString(4)).substring(0,10);
				
				// This query only checks that a row with this _id exists; the card count is still
				// read from row3, column 0.
				Cursor row = mydb.rawQuery("SELECT num_vags FROM facturaciones where _id=?", new String[] { String.valueOf(orden) });		
				try {
				if (row.moveToFirst()) {
					String hay = row3.getString(0);
						// num_vags is parsed as an integer, so "3" gives three cards, while 0 or a
						// negative number gives none.
						for(int f=1;f<=Integer.valueOf(hay).intValue();f++){
							
									// Each card is a three-column table with widths in the ratio
									// 1:8:1, so the middle column holds the text.
									PdfPTable tabla1 = new PdfPTable(3);
									tabla1.setWidthPercentage(100);
									tabla1.getDefaultCell().setBorder(1);
									float[] columnWidths1 = new float[] { 
											1f,8f,1f
									};
									tabla1.setWidths(columnWidths1);
				
									//LADO IDA
									PdfPCell celda1=new PdfPCell(new Phrase("  ")); 
									// The outbound half shows "A: " plus the truncated hasta and a
									// red "1" badge, then the cargo centred across all three
									// columns.
									PdfPCell celda2=new PdfPCell(new Phrase("A: "+h,t1N));
									PdfPCell celda2d=new PdfPCell(new Phrase("1",t1Nw));
									celda2d.setBackgroundColor(c_cab1);
									PdfPCell celda4=new PdfPCell(new Phrase(c,t1N));										
									
									celda1.setHorizontalAlignment(Element.ALIGN_LEFT);
									celda2.setHorizontalAlignment(Element.ALIGN_LEFT);
									celda2d.setHorizontalAlignment(Element.ALIGN_RIGHT);
									celda4.setHorizontalAlignment(Element.ALIGN_CENTER);
									
									celda1.setBorder(0);celda2.setBorder(0);celda2d.setBorder(0);celda4.setBorder(0);
									celda2.setColspan(2);
									// With a span of 3, celda1 is a full-width blank spacer row;
									// celda4 also spans the whole card.
									celda1.setColspan(3);celda4.setColspan(3);
														
									// Row order for the outbound half: destination (two columns)
									// with the badge, spacer, cargo, spacer.
									tabla1.addCell(celda2);
									tabla1.addCell(celda2d);									
									tabla1.addCell(celda1);
									tabla1.addCell(celda4);
									tabla1.addCell(celda1);
									
									//LADO VUELTA
									PdfPCell celda2R=new PdfPCell(new Phrase("A: "+d,t1N));
									// The return half shows desde and the fixed text "VACIO".
									PdfPCell celda2Rd=new PdfPCell(new Phrase("2",t1Nw));
									celda2Rd.setBackgroundColor(c_cab2);									
									PdfPCell celda4R=new PdfPCell(new Phrase("VACIO",t1N));
									
									celda2R.setHorizontalAlignment(Element.ALIGN_LEFT);
									celda2Rd.setHorizontalAlignment(Element.ALIGN_RIGHT);
									celda4R.setHorizontalAlignment(Element.ALIGN_CENTER);
									
									celda2R.setBorder(0);celda2Rd.setBorder(0);celda4R.setBorder(0);
									celda2R.setColspan(2);
									celda1.setColspan(3);celda4R.setColspan(3);
										
									// The return cells are rotated 180 degrees so that the lower
									// half reads upright when the printed card is turned around.
									celda2Rd.setRotation(180);									
									celda2R.setRotation(180);																		
									celda4R.setRotation(180);									
																			
									tabla1.addCell(celda1);									
									tabla1.addCell(celda4R);
									tabla1.addCell(celda1);
									// The badge is added before the destination so that, once the
									// card is turned, the badge sits on the right as in the
									// outbound half.
									tabla1.addCell(celda2Rd);
									tabla1.addCell(celda2R);																		
																						
									// The whole card goes in as a single cell of the four-column
									// grid.
									tabla0.addCell(tabla1);									
							}	
						row.close();
					}
				} finally {
					row.close();
				}
				} while (row3.moveToNext()); //cursor
		}
	// iText drops an unfinished last row, so completeRow fills it with default cells to keep the
	// final one to three cards.
	tabla0.completeRow();
	} finally {
	row3.close();
	mydb.close();	
	}
	// The grid is added only after the cursors and database are closed.
	documento.add(tabla0); //TABLA CUERPO
}


	
	/**
	 * Builds the same heading and card grid from the sesiones table, but prints underscore blanks
	 * for destination and cargo, to be filled in by hand.
	 */
	private void WaybillsBlanco() throws DocumentException, MalformedURLException,
	IOException{

		String h;

		Font t1N = new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD);
		t1N.setColor(BaseColor.BLACK);
		Font t1Nw = new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD);
		t1Nw.setColor(BaseColor.WHITE);
		
		Paragraph inst = new Paragraph("Fichas para facturaciones por vehículo.", bf);	
		inst.setAlignment(Element.ALIGN_CENTER);	
		
		Paragraph inst2 = new Paragraph(" ", bf);	
		inst2.setAlignment(Element.ALIGN_CENTER);	
		
		documento.add(inst);	
		documento.add(inst2);
		
		PdfPTable tabla0 = new PdfPTable(4);
		tabla0.setWidthPercentage(86);
		tabla0.getDefaultCell().setBorderWidth(1);
		float[] columnWidths0 = new float[] { 
				1f,1f,1f,1f
		};
		tabla0.setWidths(columnWidths0);
		
		mydb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
		// Column 3 here is fact instead of _id; the other indexes match Waybills.
		Cursor row3 = mydb.rawQuery("SELECT num_vags,hasta,cargamento,fact,desde FROM sesiones", null);
		try {
		if (row3.moveToFirst()) {

			do {				
				
				h=row3.getString(1);
				if (h.length() >= 10) h=(row3.getString(1)).substring(0,10);
				
				String c=row3.getString(2); 
				if (c.length() >= 12) c = ((row3.getString(2)).substring(0,12));									
				String fact=row3.getString(3);
				String d=row3.getString(4);
				if (d.length() >= 10) d=(row3.getString(4)).substring(0,10);
				
				// The existence check matches on fact; when several sesiones rows share a fact,
				// each row3 row still produces its own cards from its own num_vags.
				Cursor row = mydb.rawQuery("SELECT num_vags FROM sesiones where fact=?", new String[] { String.valueOf(fact) });		
				try {
				if (row.moveToFirst()) {
					String hay = row3.getString(0);
						for(int f=1;f<=Integer.valueOf(hay).intValue();f++){
							
									PdfPTable tabla1 = new PdfPTable(3);
									tabla1.setWidthPercentage(100);
									tabla1.getDefaultCell().setBorder(1);
									float[] columnWidths1 = new float[] { 
											1f,8f,1f
									};
									tabla1.setWidths(columnWidths1);
				
									//LADO IDA
									PdfPCell celda1=new PdfPCell(new Phrase("  ")); 
									// The destination and cargo are printed as underscore lines
									// instead of database values.
									PdfPCell celda2=new PdfPCell(new Phrase("A: __________",t1N));
									PdfPCell celda2d=new PdfPCell(new Phrase("1",t1Nw));
									celda2d.setBackgroundColor(c_cab1);									
									PdfPCell celda4=new PdfPCell(new Phrase("Carga: _________",t1N));										
									
									celda1.setHorizontalAlignment(Element.ALIGN_LEFT);
									celda2.setHorizontalAlignment(Element.ALIGN_LEFT);
									celda2d.setHorizontalAlignment(Element.ALIGN_RIGHT);	
									celda4.setHorizontalAlignment(Element.ALIGN_CENTER);
									
									celda1.setBorder(0);celda2.setBorder(0);celda2d.setBorder(0);celda4.setBorder(0);
									celda2.setColspan(2);
									celda1.setColspan(3);celda4.setColspan(3);
														
									tabla1.addCell(celda2);
									tabla1.addCell(celda2d);									
									tabla1.addCell(celda1);
									tabla1.addCell(celda4);
									tabla1.addCell(celda1);
									
									//LADO VUELTA
									PdfPCell celda2R=new PdfPCell(new Phrase("A: __________",t1N));
									PdfPCell celda2Rd=new PdfPCell(new Phrase("2",t1Nw));
									// In this section both badges use the red c_cab1, unlike the
									// grey return badge in Waybills.
									celda2Rd.setBackgroundColor(c_cab1);									
									PdfPCell celda4R=new PdfPCell(new Phrase("VACIO",t1N));
									
									celda2R.setHorizontalAlignment(Element.ALIGN_LEFT);
									celda2Rd.setHorizontalAlignment(Element.ALIGN_RIGHT);
									celda4R.setHorizontalAlignment(Element.ALIGN_CENTER);
									
									celda2R.setBorder(0);celda2Rd.setBorder(0);celda4R.setBorder(0);
									celda2R.setColspan(2);
									celda1.setColspan(3);celda4R.setColspan(3);
										
									celda2Rd.setRotation(180);									
									celda2R.setRotation(180);																		
									celda4R.setRotation(180);									
																			
									tabla1.addCell(celda1);									
									tabla1.addCell(celda4R);
									tabla1.addCell(celda1);
									tabla1.addCell(celda2Rd);
									tabla1.addCell(celda2R);																		
																						
									tabla0.addCell(tabla1);									
							}	
						row.close();
					}
				} finally {
					row.close();
				}
				} while (row3.moveToNext()); //cursor
		}
	// The last partial row is padded here for the same reason as in Waybills.
	tabla0.completeRow();
	} finally {
	row3.close();
	mydb.close();	
	}
	// This second grid follows the page started in exportar before this call.
	documento.add(tabla0); //TABLA CUERPO
}
	
}
