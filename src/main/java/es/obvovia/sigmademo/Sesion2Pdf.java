/*
 * Generates a train-operating session's paperwork as three PDF files, using the app's SQLite
 * database and its shared preferences. onCreate reads preferences into fields (a SQL filter on
 * train type, a logo, a timetable date), builds the fonts and the shared instructions table, then
 * starts the background task Generar. Generar runs exportarblanco, exportarviajeros and exportar
 * in that order. Each export opens an iText Document on a file from crearFichero and calls
 * page-building helpers; all of them write into the shared documento field, reuse table fields
 * such as tabla1 and tablaOV2, and reopen the mydb handle themselves. Inner PdfPCellEvent classes
 * turn some cells into fillable form fields or checkboxes when a table is laid out, and when the
 * task ends the activity finishes and, on success, opens Documentos.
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
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfBorderDictionary;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.RadioCheckField;
import com.itextpdf.text.pdf.TextField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity shows no layout of its own: onCreate prepares state and hands the work to Generar,
 * whose onPostExecute finishes the activity. The export methods and the helpers they call run on
 * the Generar worker thread, so any UI work from them has to go through runOnUiThread, as
 * exportarviajeros does for its error toast.
 */
@SuppressLint("ShowToast")
public class Sesion2Pdf  extends Activity{
	
	/**
	 * Static initialisers run once, when the class is first loaded, so the external-storage root
	 * is read then and not on each onCreate. directory is where crearFichero places all three
	 * generated PDFs, and onCreate creates it with mkdirs if it is missing.
	 */
	static String path = Environment.getExternalStorageDirectory().toString()+"/Hokan/SESIONES";
	static File directory = new File(path);
	/**
	 * directory2 is only read by the files field below, which lists its contents each time an
	 * activity instance is constructed.
	 */
	static String path2 = Environment.getExternalStorageDirectory().toString()+"/Hokan/PasoTrenes";
	static File directory2 = new File(path2);
	
	/**
	 * Set in onCreate to a timestamped name for each run; exportar writes to it and the failure
	 * toast in Generar shows it.
	 */
	String NOMBRE_DOCUMENTO = null;
	BaseColor c_cab1,c_cab2;
	/**
	 * These drawables are static because the static helpers poneImagen and poneImagen19 read logo
	 * and logo19 without an instance. Every image helper casts them to BitmapDrawable and
	 * re-encodes the bitmap as PNG bytes for iText.
	 */
	static Drawable logo,croquis,logo19,serieb;
	Document documento;
	public int num_ses0;
	static Drawable croquisl;
	/**
	 * Table fields shared between methods. tabla1 is reassigned by exportar, exportarblanco,
	 * TablaBlanca and TablaBlanca2, and ver_mision appends to whichever instance is current, so
	 * the assignment must come first. tablaOV2 is built in exportarblanco and exportar, but
	 * exportarviajeros only adds it, relying on the one the earlier export left. tablaInfo is
	 * built in onCreate and placed on the covers.
	 */
	PdfPTable tabla,tabla1,tablaInfo,tablaMani,tablaMani0,tablaMani0F,tablaOV,tablaOV2,tablaOVF,
	tablaPM,tablaPM0;
	static Drawable caratula;
	/**
	 * One field holds the open database. Most helpers reassign it with openOrCreateDatabase before
	 * they query and close it when they are done, so a helper cannot rely on a handle its caller
	 * opened.
	 */
	SQLiteDatabase mydb;
	/**
	 * File.listFiles returns null when the folder does not exist or cannot be read, so files may
	 * be null. It is filled in when the instance is constructed, before onCreate runs.
	 */
	File [] files = directory2.listFiles();
	/**
	 * Hokan stays null unless the nombre_empresa preference exists. tit_mision2 is only written by
	 * ver_mision. nt, nt0 and nt2 come from the horarios_blanco preference in onCreate.
	 */
	String f_horarios,tit_mision2,Hokan,nt,nt0,nt2;
	Font bf8,bf,bf0,bf1,bf2,bf2b,bf3,bf4,bf5,bfGb,bfGb2;
	/**
	 * Grey and white fill colours, assigned each time Trenes or TrenesBlanco runs.
	 */
	BaseColor micolor,micolorblanco;
	/**
	 * Absolute path of the app's database. openOrCreateDatabase accepts a full path, so every
	 * query here goes to this one file in read-write mode.
	 */
	@SuppressLint("SdCardPath") 
		String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	/**
	 * Everything the background task reads must be ready before the final new Generar().execute():
	 * fonts, colours, drawables, preference-derived strings and tablaInfo. The output folder is
	 * created here as well, because FileOutputStream fails when the parent folder is missing. Two
	 * runs within the same second would produce the same timestamped file name.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
					
		// Six-point font used for the header row of the wagon table in TablaBlanca.
		bf8 = new Font(Font.FontFamily.TIMES_ROMAN, 6, Font.NORMAL);
		// The pattern gives a sortable 15-character stamp (8 date digits, an underscore, 6 time
		// digits), so the file name is Sesion_ plus that stamp plus .pdf.
		String fecha = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		NOMBRE_DOCUMENTO = "Sesion_"+fecha+".pdf"; 
		// This is the preference file name that Android's default shared preferences use for this
		// package, so these are the app's default preferences.
		SharedPreferences prefs = 
	            getSharedPreferences(
	              "es.obvovia.sigmademo_preferences", MODE_PRIVATE);
		// The default is never shown, because nombre is copied into Hokan only when the key
		// exists.
		String nombre= prefs.getString("nombre_empresa", "Hokan Central"); 
		// Free text printed on the Caratula cover after the in-force label.
		f_horarios=prefs.getString("fecha_horario", "01 de Noviembre de 2020");
		// nt is always assigned and is pasted verbatim into the WHERE clauses of TablaBlanca, so
		// it must stay a parenthesised SQL boolean expression. Without the preference nt0 and nt2
		// are empty; with it, nt2 is set only for the three values tested below. Later code calls
		// nt0.equals and prints nt2.
		if (prefs.contains("horarios_blanco")){
			// The default value cannot apply here because the key is known to exist. Besides
			// setting nt and nt2, nt0 is itself compared with Mercancias later: in TablaBlanca it
			// switches the time formatting and fills the wagon table from sesiones.
			nt0=prefs.getString("horarios_blanco", "(tipo='Expreso' or tipo='Mercancias')"); 
			if(nt0.equals("Viajeros")){nt2="VIAJEROS";	nt="(tipo='Cercanias' or tipo='Regional' or tipo='MD' or tipo='Expreso')";	}
			if(nt0.equals("Mercancias")){nt2="MERCANCIAS";	nt="(tipo='Mercancias')";	}
			if(nt0.equals("Todo")){nt2="LISTADO GENERAL";	nt="(tipo='Cercanias' or tipo='Regional' or tipo='MD' or tipo='Expreso' or tipo='Mercancias')";	}		
		}else{
			nt0="";nt2="";
			nt="(tipo='Expreso' or tipo='Mercancias')";
		}
		String fondo=prefs.getString("logotipo", "hokan"); 
		// logo is the built-in one when the preference is absent or equals "fondo"; any other
		// stored value is the path of the user's picture. Every bitmap helper casts logo to
		// BitmapDrawable, so it has to hold one by the time Generar runs.
		if(prefs.contains("logotipo")){
			// Drawable.createFromPath decodes the file at that path and gives null when it cannot,
			// which is the case the inner fallback covers.
			if(fondo.equals("fondo")){logo = this.getResources().getDrawable(R.drawable.hokan);}else{logo = Drawable.createFromPath(fondo);
			 if(logo==null){logo = this.getResources().getDrawable(R.drawable.hokan);}}
		}else{
			logo = this.getResources().getDrawable(R.drawable.hokan);
		}
		// Only a stored company name is used; without the key, Hokan stays null.
		if(prefs.contains("nombre_empresa")){Hokan= nombre;}
		// Debug output of the even-train query that TablaBlanca runs, with nt already substituted.
		System.out.println("select numtren,origen,destino,tipo from trenes where "+nt+" and numtren % 2 == 0 order by h_sal");
		// Built-in images. logo19 is the second corner image on mission sheets, croquis is the
		// large rotated image at the foot of TablaBlanca and TablaBlanca2, and caratula and serieb
		// are the cover pictures.
		logo19= this.getResources().getDrawable(R.drawable.h19); 
		croquis=   this.getResources().getDrawable(R.drawable.croquis);
		caratula = this.getResources().getDrawable(R.drawable.caratula);
		serieb= this.getResources().getDrawable(R.drawable.serieb);
		// mkdirs also creates the Hokan folder when it is missing.
		if (!directory.exists()) {directory.mkdirs();	}
  		
		// Shared fonts: bf is 14pt bold for titles, bf2 and bf2b are 8pt for table text, bf3 is
		// 16pt for card titles, bf5 is 6pt for timetable rows, and bfGb and bfGb2 are for the
		// cover.
		bf = new Font(FontFamily.TIMES_ROMAN, 14,Font.BOLD);
		bf0 = new Font(FontFamily.TIMES_ROMAN, 9,Font.BOLD);
		bf1 = new Font(FontFamily.TIMES_ROMAN, 8,Font.NORMAL);
		bf2 = new Font(FontFamily.TIMES_ROMAN, 8,Font.NORMAL);
		bf2b = new Font(FontFamily.TIMES_ROMAN, 8,Font.BOLD);
		bfGb = new Font(FontFamily.HELVETICA,25,Font.BOLD);
		bfGb2= new Font(FontFamily.HELVETICA,18,Font.BOLD);
		bf3 = new Font(FontFamily.TIMES_ROMAN, 16,Font.BOLD);
		bf4 = new Font(FontFamily.TIMES_ROMAN, 8,Font.NORMAL);
		bf5 = new Font(FontFamily.TIMES_ROMAN, 6,Font.NORMAL);
		// Backgrounds of the two numbered badges on the waybill cards: the first is for the side
		// showing the cargo, the second for the side rotated 180 degrees.
		c_cab1 = WebColors.getRGBColor("#FF0000");
		c_cab2 = WebColors.getRGBColor("#C0C0C0");
		// Twelve-point black body font for the session instructions.
		Font f1 = new Font(FontFamily.TIMES_ROMAN,12,Font.NORMAL);
		String info="" +
				"Al inicio de la sesión, el operador del Puesto de Mando (PM) pone en hora el FastClock y reparte la documentación a los agentes de circulación (Factor) y al maquinista del tren PAR."+"\n" +
				"La sesión comienza con el tren PAR ya formado en origen. El PM dará la orden de salida a su maquinista."+"\n" +
				"Cuando el tren llegue a una estación donde tenga operaciones (agregar / segregar), el Factor evaluará la vía de entrada para realizar las maniobras y se lo comunicará al maquinista. Asimismo, se comunicará con el PM para informar de la hora de llegada del tren."+"\n" +
				"En caso de tener que utilizar la vía general para maniobras, se deberá pedir permiso expreso al PM, quien lo concederá o denegará dependiendo de otras circulaciones que pudieran verse afectadas."+"\n" +
				"Una vez finalizadas las maniobras, el Factor actualizará su documentación y comunicará al PM `Tren Dispuesto' junto con el número de vagones y longitud del tren."+"\n" +
				" El PM registrará esos datos y comunicará al Factor la hora de salida del tren.El Factor dará la salida al maquinista a la hora fijada por el PM."+"\n" +
				"\n" +
				"Al llegar el tren a destino, el Factor de esa estación comunicará al PM la hora de llegada y procederá a dar las órdenes de maniobra al maquinista para ubicar cada vagón en su destino final."+"\n" +
				"\n" +		
				"Se hará una pausa y a continuación se comenzará la formación del tren IMPAR."+"\n" +
				"Una vez formado, se procederá de igual forma, dando por finalizada la sesión cuando el tren llegue a su destino final."+"\n" +
				"\n "+"";
		f1.setColor(BaseColor.BLACK);
		// tablaInfo is a one-column table of title, instructions and reminder, and both cover
		// methods wrap it in a cell spanning five rows. Operativa builds the same table and would
		// replace this instance.
		tablaInfo = new PdfPTable(1);
		PdfPCell cell01 = new PdfPCell(new Phrase("\nOPERATIVA SESIÓN MERCANCÍAS",bf));
		cell01.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cell01);
		PdfPCell cellInfo = new PdfPCell(new Phrase(info,f1));
		cellInfo.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cellInfo);

		PdfPCell cell123 = new PdfPCell(new Phrase("RECUERDE UTILIZAR EL FASTCLOCK Y RESPETAR LOS TIEMPOS DE LAS OPERACIONES",bf));
		cell123.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cell123);
		// execute returns at once; the PDFs are written on a worker thread while the progress
		// dialog is showing.
		new Generar().execute();
	}
	/**
	 * Lays out one landscape dispatch sheet as a single table. It has a heading row; a body row
	 * with one column per even train, a station column and one column per odd train; and a foot
	 * row with the wagon list and the croquis image. Trains come from trenes filtered by nt, at
	 * most 12 per side ordered by h_sal. Each side gets at least six columns, and blank padding
	 * columns keep the grid full. It must be called after exportar has opened documento.
	 */
	@SuppressLint({ "ByteOrderMark", "Recycle" })
	private void TablaBlanca() throws DocumentException, MalformedURLException,	IOException {		
  		// iText applies changed margins from the next page it starts, not the current one.
  		documento.setMargins(10, 10, 10, 10);  
		// Counts the train columns added on each side; it is reset to 1 before each side.
		int numOrden = 0;        
		// Converts the logo bitmap to PNG bytes so iText can build an Image from data held in
		// memory rather than from a file.
		Bitmap bm = ((BitmapDrawable) logo).getBitmap();ByteArrayOutputStream stream = new ByteArrayOutputStream();bm.compress(CompressFormat.PNG, 100, stream);byte[] bitmapData = stream.toByteArray();Image foto = com.itextpdf.text.Image.getInstance(bitmapData);
		// scaleToFit keeps the aspect ratio, so the logo fits inside a 30 by 30 point box in the
		// heading cell.
		try {foto.scaleToFit(30, 30);} catch (Exception e) {System.out.println("Error al agregar imagen al PDF " + e.getMessage());}

		// Kept at full size; the foot cell fits it to the cell and rotates it.
		Bitmap cro = ((BitmapDrawable) croquis).getBitmap();ByteArrayOutputStream stream2 = new ByteArrayOutputStream();cro.compress(CompressFormat.PNG, 100, stream2);byte[] bitmapData2 = stream2.toByteArray();Image foto2 = com.itextpdf.text.Image.getInstance(bitmapData2);
		
		documento.add(new Paragraph(" ", bf)); 		
		// nt2 names the selected train group, and it is empty when the horarios_blanco preference
		// is absent.
		Paragraph orden = new Paragraph("HORARIOS "+nt2+" ENTRE CLASIF - MINA SANTANA Y TÉRMINO", bf);  orden.setAlignment(Element.ALIGN_CENTER);documento.add(orden);
		documento.add(new Paragraph(" ", bf)); 
		
		int xxpares = 0;
		int xximpares = 0;
		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
		// These two queries only count columns. limit 12 caps each side at twelve trains, the same
		// limit the drawing queries below use, so the counts and the columns drawn agree.
		Cursor haypares = mydb.rawQuery("select numtren,origen,destino,tipo from trenes where "+nt+" and numtren % 2 == 0 order by h_sal limit 12", null);
		Cursor hayimpares = mydb.rawQuery("select numtren,origen,destino,tipo from trenes where "+nt+" and numtren % 2 != 0 order by h_sal limit 12", null);		
		// getCount is read only when the cursor has a first row; an empty result leaves the count
		// at 0.
		if (haypares.moveToFirst() == false) {} else {xxpares = haypares.getCount();}haypares.close();
		if (hayimpares.moveToFirst() == false) {} else {xximpares = hayimpares.getCount();}hayimpares.close();

		if (xxpares>=12){xxpares=12;}
		if (xximpares>=12){xximpares=12;}
		System.out.println("pares="+xxpares);
		System.out.println("impares="+xximpares);
		
		// Each side is at least six columns wide. Example: 3 even and 9 odd trains give xxpares 6
		// and xximpares 9, so totalcol is 6 + 9 + 1 = 16.
		if(xxpares<=6){xxpares=6;}
		if(xximpares<=6){xximpares=6;}
		
		// The extra column is the middle station column, which also holds the logo in the heading
		// row.
		int totalcol=xxpares+xximpares+1;
		/* TABLA PM */
		PdfPTable tablaPM = new PdfPTable(totalcol);
		// Default-cell settings only affect cells added from a Phrase or a nested table; explicit
		// PdfPCell objects carry their own borders.
		tablaPM.setWidthPercentage(90);tablaPM.setHorizontalAlignment(Element.ALIGN_CENTER);tablaPM.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		ArrayList<Float> anchoCeldaPM = new ArrayList<Float>();
		// Relative widths are 1 for each train column and 3 for the station column. With six
		// trains per side the widths sum to 15, so the station column gets 3/15 of the 90 percent
		// table width.
		for (int k=1;k<=xxpares;k++){anchoCeldaPM.add(1f);}anchoCeldaPM.add(3f);
		for (int k=1;k<=xximpares;k++){anchoCeldaPM.add(1f);}
		float[] floatArray = new float[anchoCeldaPM.size()];int idx = 0;
		// Unboxes the list into the float array that setWidths needs. Only 1f and 3f are ever
		// added, so the NaN branch is not reached.
		for (Float f : anchoCeldaPM) {floatArray[idx++] = (f != null ? f : Float.NaN);}
		tablaPM.setWidths(floatArray); tablaPM.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		// The heading row spans xxpares columns, then 1 logo cell, then xximpares columns, which
		// is exactly totalcol, so the body starts on a fresh row.
		PdfPCell c1 = new PdfPCell(new Phrase("PARES (leer hacia abajo)", bf2b));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);c1.setColspan(xxpares);c1.setBorder(Rectangle.NO_BORDER);tablaPM.addCell(c1);
		PdfPCell c0 = new PdfPCell(foto);
		c0.setHorizontalAlignment(Element.ALIGN_CENTER);c0.setBorder(Rectangle.NO_BORDER);tablaPM.addCell(c0);
		PdfPCell c2 = new PdfPCell(new Phrase("IMPARES (leer hacia arriba)", bf2b));
		c2.setHorizontalAlignment(Element.ALIGN_CENTER);c2.setColspan(xximpares);c2.setBorder(Rectangle.NO_BORDER);tablaPM.addCell(c2);
    	// An empty column used for padding. It has five blank cells matching a train column's
    	// heading cells, then blank two-line cells for the station rows.
    	PdfPTable tablaPMB = new PdfPTable(1);tablaPMB.setHorizontalAlignment(Element.ALIGN_CENTER);tablaPMB.getDefaultCell().setBorder(1);
    	tablaPMB.setWidths(new float[]{1});
		tablaPMB.getDefaultCell().setBorder(Rectangle.BOX);PdfPCell T1B = new PdfPCell(new Phrase(" ", bf2));PdfPCell T2B = new PdfPCell(new Phrase(" ", bf2));PdfPCell T3B = new PdfPCell(new Phrase(" ", bf2));PdfPCell T4B = new PdfPCell(new Phrase(" ", bf2));PdfPCell T5B = new PdfPCell(new Phrase(" ", bf2));
		T1B.setHorizontalAlignment(Element.ALIGN_CENTER);T2B.setHorizontalAlignment(Element.ALIGN_CENTER);T3B.setHorizontalAlignment(Element.ALIGN_CENTER);T4B.setHorizontalAlignment(Element.ALIGN_CENTER);T5B.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaPMB.addCell(T1B);tablaPMB.addCell(T2B);tablaPMB.addCell(T3B);tablaPMB.addCell(T4B);tablaPMB.addCell(T5B);	
		// count(nombre) skips null names. The loop below runs from 0 to numEstaciones inclusive,
		// so 8 stations give 9 blank rows, and the same T6B cell object is added each time.
		Cursor rows2pB = mydb.rawQuery("select count(nombre) from estaciones", null);rows2pB.moveToFirst();
		int numEstaciones = Integer.valueOf(rows2pB.getString(0));
		PdfPCell T6B = new PdfPCell(new Phrase("  \n  ", bf2));T6B.setHorizontalAlignment(Element.ALIGN_CENTER);
		for (int estacion=0;estacion<=numEstaciones;estacion++){
			tablaPMB.addCell(T6B);            
		}rows2pB.close();
		// Same filter, parity and order as the count query, so the number of columns drawn matches
		// xxpares when there are 7 to 12 trains.
		Cursor rowsp = mydb.rawQuery("select numtren,origen,destino,tipo from trenes where "+nt+" and numtren % 2 == 0 order by h_sal limit 12", null);
		numOrden=1;		
		if (rowsp.moveToFirst()) {
			do { 				
				String numtren = rowsp.getString(0);				
				String origen = rowsp.getString(1);				
				String destino = rowsp.getString(2);			
				// Only the first two characters of tipo are shown. tipo must be at least two
				// characters long, or substring throws.
				String tipo = rowsp.getString(3).substring(0, 2);	
   		        System.out.println("TREN= "+numtren);
   		        String SO="";
   		     	String SD="";
   		     	// Station codes for origin and destination; a name with no estaciones row leaves
   		     	// the code empty.
   		     	Cursor ori = mydb.rawQuery("select siglas from estaciones where nombre=?", new String[]{String.valueOf(origen)});if (ori.moveToFirst()) {SO=ori.getString(0);} ori.close();
   		     	Cursor des = mydb.rawQuery("select siglas from estaciones where nombre=?", new String[]{String.valueOf(destino)});if (des.moveToFirst()) {SD=des.getString(0);} des.close();
					// Repeats the even-number test from the SQL. Integer.valueOf needs numtren to
					// be a plain decimal number.
					if(Integer.valueOf(numtren)%2==0){
    		        // A train column is a nested one-column table: number, origin code,
    		        // destination code, type, a blank, then one two-line cell per horariotren row.
    		        PdfPTable tablaPM1 = new PdfPTable(1);tablaPM1.setHorizontalAlignment(Element.ALIGN_CENTER);tablaPM1.getDefaultCell().setBorder(1);
    	    		tablaPM1.setWidths(new float[]{1});tablaPM1.getDefaultCell().setBorder(Rectangle.BOX);		
    	    	                PdfPCell T1 = new PdfPCell(new Phrase(numtren, bf2b)); PdfPCell T2 = new PdfPCell(new Phrase(SO, bf2));
    	    	    			PdfPCell T3 = new PdfPCell(new Phrase(SD, bf2));PdfPCell T4 = new PdfPCell(new Phrase(tipo, bf2));PdfPCell T5 = new PdfPCell(new Phrase(" ", bf2));
    	    	    			T1.setHorizontalAlignment(Element.ALIGN_CENTER);
    	    	    			T2.setHorizontalAlignment(Element.ALIGN_CENTER);T3.setHorizontalAlignment(Element.ALIGN_CENTER);
    	    	    			T4.setHorizontalAlignment(Element.ALIGN_CENTER);T5.setHorizontalAlignment(Element.ALIGN_CENTER);
    	    	    			tablaPM1.addCell(T1);tablaPM1.addCell(T2);tablaPM1.addCell(T3);tablaPM1.addCell(T4);tablaPM1.addCell(T5);	
    	    	    			// Ordered by pk descending, like the station column built below,
    	    	    			// so a train's k-th stop lines up with the k-th station only when
    	    	    			// the train has a row for every station.
    	    	    			Cursor rows2p = mydb.rawQuery("select nombre,llega, sale from horariotren where numtren=? order by pk desc", new String[]{numtren});
    	    	    			// c marks a train in transit across the loop. It is set to 1 at a
    	    	    			// row with a departure but no arrival and reset to 0 at a row with
    	    	    			// an arrival but no departure. A null first becomes a single
    	    	    			// space; strings shorter than 4 count as empty and longer than 4
    	    	    			// as a time. Example: origin " "/"10:15" sets c, a later row with
    	    	    			// both blank prints a bar, and "11:00"/" " clears c.
    	    	    			int c=0;
    	    	    			if (rows2p.moveToFirst()) {
    	    	    				do { 
    	    	    					String nombre = rows2p.getString(0);String llega = rows2p.getString(1);String sale = rows2p.getString(2);								
    	    	    					if(llega==null){llega=" ";}if(sale==null){sale=" ";}
    	    	    					// In Mercancias mode a fill-in underline is appended after
    	    	    					// arrival times; in the other mode the times are left as
    	    	    					// stored.
    	    	    					if(nt0.equals("Mercancias")){
				    	    				if(llega.length()<4 && sale.length()>4){c=1;llega=llega+"  ___";}
				    	    		        if(llega.length()>4 && sale.length()<4){c=0;llega=llega+"  ___";sale=" ";}
				    	    		     	if(llega.length()<4 && sale.length()<4){sale=" ";llega=" ";}
				    	    		     	if(llega.length()>4 && sale.length()>4){llega=llega+"  ___";}
    	    	    					} else{ 
    	    	    					if(llega.length()<4 && sale.length()>4){c=1;}
    	    	    		        	if(llega.length()>4 && sale.length()<4){c=0;sale=" ";}
    	    	    		     		if(llega.length()<4 && sale.length()<4){sale=" ";llega=" ";}
    	    	    		     		if(llega.length()>4 && sale.length()>4){}
    	    	    					}
				    	    		     	// Rows where a running train has no times show a bar
				    	    		     	// in both lines, drawing the train's path through
				    	    		     	// those rows.
				    	    		     	if(c==1 && llega.length()<4 && sale.length()<4){sale="    |  ";llega="    |  ";}
    	    	    		                PdfPCell T6 = new PdfPCell(new Phrase(llega+"\n"+sale, bf2));tablaPM1.addCell(T6);							
    	    	    				}while (rows2p.moveToNext());
    	    	    			}	    	    			
    	    	    			rows2p.close();
    	    	    			// numOrden starts at 1, so after n trains it is n + 1; the padding
    	    	    			// step below relies on that.
    	    	    			numOrden++;
    		       // Adding a PdfPTable as a cell nests it, so each train becomes one column of
    		       // the outer table.
    		       tablaPM.addCell(tablaPM1); 				
				}
			} while (rowsp.moveToNext());   
			}
			 // Pads this side to six columns. Example: 4 even trains leave numOrden at 5, so z
			 // runs 5 and 6 and two blank columns are added, matching xxpares = 6. With no train
			 // numOrden stays 1 and all six columns are blank.
			 if(numOrden<=6) {for (int z=numOrden;z<=6;z++){tablaPM.addCell(tablaPMB);}}
			rowsp.close(); 
		// Station column with four columns: a line-order label, the station name, pk, and the
		// reversed label. Its five heading cells each span all four columns, so they line up with
		// the five heading cells of every train column.
		PdfPTable tablaPM2 = new PdfPTable(4);
		tablaPM2.setHorizontalAlignment(Element.ALIGN_CENTER);tablaPM2.getDefaultCell().setBorder(1);
		tablaPM2.setWidths(new float[]{.5f,2,.8f,.5f});tablaPM2.getDefaultCell().setBorder(Rectangle.BOX);
        PdfPCell T12 = new PdfPCell(new Phrase("Nº", bf2b)); PdfPCell T22 = new PdfPCell(new Phrase("ORIGEN", bf2b));
		PdfPCell T32 = new PdfPCell(new Phrase("DESTINO", bf2b));PdfPCell T42 = new PdfPCell(new Phrase("TIPO", bf2b));PdfPCell T52 = new PdfPCell(new Phrase("Agente", bf2b));
		T12.setHorizontalAlignment(Element.ALIGN_CENTER);
		T22.setHorizontalAlignment(Element.ALIGN_CENTER);T32.setHorizontalAlignment(Element.ALIGN_CENTER);
		T42.setHorizontalAlignment(Element.ALIGN_CENTER);T52.setHorizontalAlignment(Element.ALIGN_CENTER);
		T12.setColspan(4);T22.setColspan(4);T32.setColspan(4);T42.setColspan(4);T52.setColspan(4);
    	tablaPM2.addCell(T12);tablaPM2.addCell(T22);tablaPM2.addCell(T32);tablaPM2.addCell(T42);tablaPM2.addCell(T52);
		// One row per distinct station name and pk, in the same descending pk order as the
		// timetable rows of the even trains.
		Cursor row = mydb.rawQuery("select distinct nombre,pk from horariotren order by pk desc", null);
		if (row.moveToFirst()) {
		do { 
			String est = row.getString(0);
			String pk = row.getString(1);
		PdfPCell T13 = new PdfPCell(new Phrase("L\nS", bf2)); 
		// The left label gives the line order for even trains read downward, and the right label
		// gives the reversed order for odd trains read upward.
		PdfPCell T23 = new PdfPCell(new Phrase(est, bf2b));PdfPCell T33 = new PdfPCell(new Phrase(pk, bf2));PdfPCell T43 = new PdfPCell(new Phrase("S\nL", bf2));
		T13.setHorizontalAlignment(Element.ALIGN_CENTER);
		T23.setHorizontalAlignment(Element.ALIGN_CENTER);T33.setHorizontalAlignment(Element.ALIGN_CENTER);
		T43.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaPM2.addCell(T13);tablaPM2.addCell(T23);tablaPM2.addCell(T33);
		tablaPM2.addCell(T43);		
		}while (row.moveToNext()); }row.close();
	// Added after the even columns. The even side always contributes exactly xxpares cells (the
	// real count for 7 to 12 trains, six after padding otherwise), so this cell lands in the
	// column of width 3.
	tablaPM.addCell(tablaPM2); 	
	// Odd trains, filled in after the station column, with the same 12-train limit as the count
	// query.
	Cursor rowspi = mydb.rawQuery("select numtren,origen,destino,tipo from trenes where "+nt+" and numtren % 2 != 0 order by h_sal limit 12", null);
	numOrden=1;
	if (rowspi.moveToFirst()) {
		do { 				
			String numtren = rowspi.getString(0);			
			String origen = rowspi.getString(1);			
			String destino = rowspi.getString(2);			
			String tipo = rowspi.getString(3).substring(0, 2);	
	        String SO="";
	     	String SD="";
	     	Cursor ori = mydb.rawQuery("select siglas from estaciones where nombre=?", new String[]{String.valueOf(origen)});if (ori.moveToFirst()) {SO=ori.getString(0);} ori.close();
	     	Cursor des = mydb.rawQuery("select siglas from estaciones where nombre=?", new String[]{String.valueOf(destino)});if (des.moveToFirst()) {SD=des.getString(0);} des.close();
			if(Integer.valueOf(numtren)%2!=0){
			PdfPTable tablaPM1 = new PdfPTable(1);tablaPM1.setHorizontalAlignment(Element.ALIGN_CENTER);tablaPM1.getDefaultCell().setBorder(1);
			tablaPM1.setWidths(new float[]{1});
			PdfPCell T1 = new PdfPCell(new Phrase(numtren, bf2b));PdfPCell T2 = new PdfPCell(new Phrase(SO, bf2));PdfPCell T3 = new PdfPCell(new Phrase(SD, bf2));PdfPCell T4 = new PdfPCell(new Phrase(tipo, bf2));PdfPCell T5 = new PdfPCell(new Phrase(" ", bf2));
			T1.setHorizontalAlignment(Element.ALIGN_CENTER);T2.setHorizontalAlignment(Element.ALIGN_CENTER);T3.setHorizontalAlignment(Element.ALIGN_CENTER);T4.setHorizontalAlignment(Element.ALIGN_CENTER);T5.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaPM1.addCell(T1);tablaPM1.addCell(T2);tablaPM1.addCell(T3);tablaPM1.addCell(T4);tablaPM1.addCell(T5);	
			// sale is selected before llega, so for odd trains llegai holds the departure and
			// salei the arrival, and the first line of each cell is the departure. With this swap
			// the c logic works unchanged: going down the rows, an odd train's destination sets c
			// and its origin clears it.
			Cursor rows2pi = mydb.rawQuery("select nombre, sale,llega from horariotren where numtren=? order by pk desc", new String[]{numtren});
			int c=0;
			if (rows2pi.moveToFirst()) {
				do { 
					String nombre = rows2pi.getString(0);String llegai = rows2pi.getString(1);String salei = rows2pi.getString(2);								
					if(llegai==null){llegai=" ";}if(salei==null){salei=" ";}
					if(nt0.equals("Mercancias")){
	    				if(llegai.length()<4 && salei.length()>4){c=1;llegai=llegai+"  ___";}
	    		        if(llegai.length()>4 && salei.length()<4){c=0;llegai=llegai+"  ___";salei=" ";}
	    		     	if(llegai.length()<4 && salei.length()<4){salei=" ";llegai=" ";}
	    		     	if(llegai.length()>4 && salei.length()>4){llegai=llegai+"  ___";}
					} else{ 
					if(llegai.length()<4 && salei.length()>4){c=1;}
		        	if(llegai.length()>4 && salei.length()<4){c=0;salei=" ";}
		     		if(llegai.length()<4 && salei.length()<4){salei=" ";llegai=" ";}
		     		if(llegai.length()>4 && salei.length()>4){}
					}
		     		if(c==1 && llegai.length()<4 && salei.length()<4){salei="    |  ";llegai="    |  ";}
                    PdfPCell T6 = new PdfPCell(new Phrase(llegai+"\n"+salei, bf2));
					tablaPM1.addCell(T6);									
				}while (rows2pi.moveToNext());
			}		    	    			
			rows2pi.close();
			tablaPM.addCell(tablaPM1); 				
			numOrden++;}
		} while (rowspi.moveToNext());   
		}
		 if(numOrden<=6) {for (int z=numOrden;z<=6;z++){tablaPM.addCell(tablaPMB);}}
		rowspi.close(); 
	// Wagon list for the foot row: six columns, a header row, then numbered rows.
	tabla1 = new PdfPTable(6);
	 	float[] anchoCeldasM = {.5f,1.5f,2f,2.25f,2.25f,4f}; 
		tabla1.setWidthPercentage(100);
		tabla1.setWidths(anchoCeldasM);tabla1.getDefaultCell().setBorder(Rectangle.BOX);tabla1.addCell(new Phrase("F", bf8));tabla1.addCell(new Phrase("VGS", bf8));
		tabla1.addCell(new Phrase("TIPO", bf8));tabla1.addCell(new Phrase("ORIGEN", bf8));tabla1.addCell(new Phrase("DESTINO", bf8));tabla1.addCell(new Phrase("CARTA PORTE.", bf8));
		PdfPCell cell13= new PdfPCell();cell13.setCellEvent(new CheckboxCellEvent("cb0"));cell13.setMinimumHeight(10);cell13.setBorder(Rectangle.NO_BORDER); 
		int contador=1; 
		
	  // In Mercancias mode each sesiones row becomes a numbered line and blanks pad up to row 14;
	  // otherwise there are 15 blank rows. Example: 5 sessions leave contador at 6, so 9 blank
	  // rows are added, for 14 in all.
	  if (nt0.equals("Mercancias")){
  		// Reopens the database, because this branch reads sesiones and closes the handle when it
  		// is done.
  		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
  		Cursor enseno = mydb.rawQuery("SELECT num_vags,tipo,desde,hasta,cargamento FROM sesiones order by desde", null);		  		 
  		if (enseno.moveToFirst()) {
  			do {
  				tabla1.addCell(new Phrase(contador+"", bf2));	
				tabla1.addCell(new Phrase(enseno.getString(0), bf2));
				tabla1.addCell(new Phrase(enseno.getString(1), bf2));
				// Only the first four characters of desde and hasta are shown.
				tabla1.addCell(new Phrase(enseno.getString(2).substring(0, Math.min(4, enseno.getString(2).length())), bf2));
				tabla1.addCell(new Phrase(enseno.getString(3).substring(0, Math.min(4, enseno.getString(3).length())), bf2));
				// cargamento is cut to its first 12 characters.
				String d = enseno.getString(4);
				if(d.length()>=12){d=enseno.getString(4).substring(0, 12);}
				tabla1.addCell(new Phrase(d, bf2));
  				contador++;   		    
  				}while (enseno.moveToNext());
  			}enseno.close();
  		mydb.close();
		for (;contador<=14;contador++){tabla1.addCell(new Phrase("  ", bf2));PdfPCell celm2 = new PdfPCell(new Phrase(" ", bf2b));
		tabla1.addCell(celm2);PdfPCell celm3 = new PdfPCell(new Phrase(" ", bf2b));
		tabla1.addCell(celm3);PdfPCell celm4 = new PdfPCell(new Phrase(" ", bf2b));
		tabla1.addCell(celm4);PdfPCell celm5 = new PdfPCell(new Phrase(" ", bf2b));
		tabla1.addCell(celm5);PdfPCell celm6 = new PdfPCell(new Phrase(" ", bf2b));
		tabla1.addCell(celm6);}    		
  	  }else{        		
		for (;contador<=15;contador++){
			tabla1.addCell(new Phrase("  ", bf2));PdfPCell celm2 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm2);PdfPCell celm3 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm3);PdfPCell celm4 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm4);PdfPCell celm5 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm5);PdfPCell celm6 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm6);
		}   	  
  	  }  
	  // The foot row is the 4-column wagon list plus the image cell spanning totalcol - 4, so it
	  // fills the row exactly. Example: totalcol 13 leaves 9 columns for the image.
	  PdfPCell n0 = new PdfPCell(tabla1);n0.setColspan(4);
	  tablaPM.addCell(n0);

		// The true flag fits the image to the cell, which is rotated 270 degrees and fixed at 200
		// points high.
		PdfPCell c2a = new PdfPCell(foto2, true);c2a.setRotation(270);c2a.setColspan(totalcol-4);c2a.setFixedHeight(200); 
		tablaPM.addCell(c2a);	
		documento.add(tablaPM);
	}	
	/**
	 * Blank version of the dispatch sheet, on a fixed grid of 16 columns: six even-side columns, a
	 * four-column station block and six odd-side columns. Only the station rows come from the
	 * database (distinct nombre and pk from horariotren); train numbers, origins and times are
	 * left as boxes to fill in by hand.
	 */
	private void TablaBlanca2() throws DocumentException, MalformedURLException,	IOException {		
  		documento.setMargins(10, 10, 10, 10);  
		
		PdfPTable tablaPM = new PdfPTable(16);
		tablaPM.setWidthPercentage(90);tablaPM.setHorizontalAlignment(Element.ALIGN_CENTER);tablaPM.getDefaultCell().setBorder(1);
		// Widths are six 1s, then .5, 3, 1 and .5 for the label, station name, pk and reversed
		// label, then six more 1s.
		tablaPM.setWidths(new float[]{1,1,1,1,1,1,.5f,3,1,.5f,1,1,1,1,1,1});tablaPM.getDefaultCell().setBorder(Rectangle.BOX);
		
		Bitmap bm = ((BitmapDrawable) logo).getBitmap();ByteArrayOutputStream stream = new ByteArrayOutputStream();bm.compress(CompressFormat.PNG, 100, stream);byte[] bitmapData = stream.toByteArray();Image foto = com.itextpdf.text.Image.getInstance(bitmapData);
		// The logo is placed absolutely on the landscape page, whose height equals the A4 width.
		// Example: a 30-point logo gets y = 595 - 35 - 30 = 530 points, with x = 50.
		try {foto.scaleToFit(30, 30);foto.setAlignment(Element.ALIGN_LEFT);foto.setAbsolutePosition(50, PageSize.A4.getWidth()- 35 - foto.getScaledWidth());documento.add(foto);} catch (Exception e) {System.out.println("Error al agregar imagen al PDF " + e.getMessage());}

		Bitmap cro = ((BitmapDrawable) croquis).getBitmap();ByteArrayOutputStream stream2 = new ByteArrayOutputStream();cro.compress(CompressFormat.PNG, 100, stream2);byte[] bitmapData2 = stream2.toByteArray();Image foto2 = com.itextpdf.text.Image.getInstance(bitmapData2);
		
		documento.add(new Paragraph(" ", bf)); 		
		Paragraph orden = new Paragraph("HORARIOS ENTRE CLASIF, MINA SANTANA Y TÉRMINO", bf);  orden.setAlignment(Element.ALIGN_CENTER);documento.add(orden);
		documento.add(new Paragraph(" ", bf)); 
		PdfPCell c1 = new PdfPCell(new Phrase("PARES (leer hacia abajo)", bf2b));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);c1.setColspan(6);tablaPM.addCell(c1);
		PdfPCell c0 = new PdfPCell(new Phrase("Horario Nº ____ ", bf3));
		c0.setHorizontalAlignment(Element.ALIGN_CENTER);c0.setColspan(4);tablaPM.addCell(c0);
		PdfPCell c2 = new PdfPCell(new Phrase("IMPARES (leer hacia arriba)", bf2b));
		c2.setHorizontalAlignment(Element.ALIGN_CENTER);c2.setColspan(6);tablaPM.addCell(c2);
		
		// Each heading row is six blanks, a label spanning four columns, then six blanks. Each
		// twelve-blank line below covers the odd side of one row and the even side of the next,
		// and the final six blanks close the AGENTE row.
		tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));
		PdfPCell c3 = new PdfPCell(new Phrase("NÚM.TREN", bf2b));
		c3.setHorizontalAlignment(Element.ALIGN_CENTER);c3.setColspan(4);tablaPM.addCell(c3);
		tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));
		PdfPCell c4 = new PdfPCell(new Phrase("ORIGEN", bf2b));
		c4.setHorizontalAlignment(Element.ALIGN_CENTER);c4.setColspan(4);tablaPM.addCell(c4);
		tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));  
		PdfPCell c5 = new PdfPCell(new Phrase("DESTINO", bf2b));
		c5.setHorizontalAlignment(Element.ALIGN_CENTER);c5.setColspan(4);tablaPM.addCell(c5);
		tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));
		PdfPCell c6 = new PdfPCell(new Phrase("TIPO", bf2b));
		c6.setHorizontalAlignment(Element.ALIGN_CENTER);c6.setColspan(4);tablaPM.addCell(c6);
		tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));
		PdfPCell c71 = new PdfPCell(new Phrase("AGENTE", bf2b));
		c71.setHorizontalAlignment(Element.ALIGN_CENTER);c71.setColspan(4);tablaPM.addCell(c71);
		tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));tablaPM.addCell(new Phrase(" ", bf2));

		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
		Cursor rows2p1a = mydb.rawQuery("select distinct nombre,pk from horariotren order by pk desc", null);
		if (rows2p1a.moveToFirst()) {
		do { 				
			String est = rows2p1a.getString(0);			
			String pk = rows2p1a.getString(1);	
			// The same cell object is added to all twelve train columns of the row; the underlines
			// are spaces for writing in times.
			PdfPCell cb = new PdfPCell(new Phrase("____  __", bf2));cb.setHorizontalAlignment(Element.ALIGN_CENTER);			
			tablaPM.addCell(cb);tablaPM.addCell(cb);tablaPM.addCell(cb);tablaPM.addCell(cb);tablaPM.addCell(cb);tablaPM.addCell(cb); 				 			
			tablaPM.addCell(new Phrase("L\nS ", bf2b)); 
			PdfPCell c7 = new PdfPCell(new Phrase(est, bf2b));c7.setHorizontalAlignment(Element.ALIGN_CENTER);			
			tablaPM.addCell(c7);
			PdfPCell c8 = new PdfPCell(new Phrase(pk, bf2));c8.setHorizontalAlignment(Element.ALIGN_CENTER);
			tablaPM.addCell(c8); 				 			
			tablaPM.addCell(new Phrase("S\nL ", bf2b));
			tablaPM.addCell(cb);tablaPM.addCell(cb);tablaPM.addCell(cb);tablaPM.addCell(cb);tablaPM.addCell(cb);	tablaPM.addCell(cb);  				 							
			}while (rows2p1a.moveToNext());   
		}rows2p1a.close();
	
	mydb.close();
	// Same six-column wagon list as in TablaBlanca, always with 15 blank rows.
	tabla1 = new PdfPTable(6);
		tabla1.setWidthPercentage(100);
		tabla1.setWidths(new float[]{0.5f,1.5f,2f,2.25f,2.25f,4f});tabla1.getDefaultCell().setBorder(Rectangle.BOX);tabla1.addCell(new Phrase("F", bf8));tabla1.addCell(new Phrase("VG", bf8));
		tabla1.addCell(new Phrase("TIPO", bf8));tabla1.addCell(new Phrase("ORIGEN", bf8));tabla1.addCell(new Phrase("DESTINO", bf8));tabla1.addCell(new Phrase("CARTA PORTE.", bf8));
		PdfPCell cell8= new PdfPCell();cell8.setCellEvent(new CheckboxCellEvent("cb0"));cell8.setMinimumHeight(10);cell8.setBorder(Rectangle.NO_BORDER); 
		int contador=1; 
				
		for (;contador<=15;contador++){
			tabla1.addCell(new Phrase("  ", bf2));PdfPCell celm2 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm2);PdfPCell celm3 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm3);PdfPCell celm4 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm4);PdfPCell celm5 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm5);PdfPCell celm6 = new PdfPCell(new Phrase(" ", bf2b));
			tabla1.addCell(celm6);		    
	  }  
	  PdfPCell n0 = new PdfPCell(tabla1);n0.setColspan(4);
	  tablaPM.addCell(n0);

		// Foot row: 4 columns for the wagon list plus 12 for the image make 16.
		PdfPCell c2a = new PdfPCell(foto2, true);c2a.setRotation(270);c2a.setColspan(12);c2a.setFixedHeight(200); 
		tablaPM.addCell(c2a);	
		documento.add(tablaPM);
	}	
		
	/**
	 * Landscape cover built as a three-column table. The first two cells (the rotated serieb image
	 * and tablaInfo) span five rows, so every later cell falls into the third column, one per row:
	 * title, nt2, two text blocks and the caratula image. The logo is added separately, at an
	 * absolute position.
	 */
	@SuppressLint("ByteOrderMark")
	private void Caratula() throws DocumentException, MalformedURLException,IOException {		
		documento.setMargins(20, 20, 20, 20);
		PdfPTable tablaPM = new PdfPTable(3);
		tablaPM.setWidthPercentage(100);tablaPM.setHorizontalAlignment(Element.ALIGN_CENTER);tablaPM.getDefaultCell().setBorder(1);
		tablaPM.setWidths(new float[]{1,1,1});
		Bitmap cro = ((BitmapDrawable) croquis).getBitmap();ByteArrayOutputStream stream2 = new ByteArrayOutputStream();cro.compress(CompressFormat.PNG, 100, stream2);byte[] bitmapData2 = stream2.toByteArray();Image foto2 = com.itextpdf.text.Image.getInstance(bitmapData2);		
		Bitmap cara = ((BitmapDrawable) caratula).getBitmap();ByteArrayOutputStream stream3 = new ByteArrayOutputStream();cara.compress(CompressFormat.PNG, 100, stream3);byte[] bitmapData3 = stream3.toByteArray();Image foto3 = com.itextpdf.text.Image.getInstance(bitmapData3);
		Bitmap serie= ((BitmapDrawable) serieb).getBitmap();ByteArrayOutputStream stream4 = new ByteArrayOutputStream();serie.compress(CompressFormat.PNG, 100, stream4);byte[] bitmapData4 = stream4.toByteArray();Image foto4 = com.itextpdf.text.Image.getInstance(bitmapData4);
		
		Bitmap bm = ((BitmapDrawable) logo).getBitmap();ByteArrayOutputStream stream = new ByteArrayOutputStream();bm.compress(CompressFormat.PNG, 100, stream);byte[] bitmapData = stream.toByteArray();Image foto = com.itextpdf.text.Image.getInstance(bitmapData);		
		// Absolute placement on the landscape page: with a 30-point logo, x is 680 and y is 595 -
		// 180 - 30 = 385 points.
		try {foto.scaleToFit(30, 30);foto.setAlignment(Element.ALIGN_LEFT);foto.setAbsolutePosition(680, PageSize.A4.getWidth()- 180 - foto.getScaledWidth());documento.add(foto);} catch (Exception e) {System.out.println("Error al agregar imagen al PDF " + e.getMessage());}		
	
		PdfPCell c3 = new PdfPCell(foto4, true); 
		PdfPCell c2 = new PdfPCell(tablaInfo);
		PdfPCell c1 = new PdfPCell(new Phrase("\nHOKAN\nCENTRAL\n",bfGb));	
		c1.setBorder(Rectangle.NO_BORDER);c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c2.setBorder(Rectangle.NO_BORDER);c2.setRowspan(5);
		c3.setBorder(Rectangle.NO_BORDER);c3.setRowspan(5);
		// Rotated 180 degrees, so the picture prints upside down relative to the rest of the page.
		c3.setRotation(180);
		tablaPM.addCell(c3);
		tablaPM.addCell(c2);
		tablaPM.addCell(c1);

		// nt2 comes from the preference and is empty when the preference is missing.
		PdfPCell c71 = new PdfPCell(new Phrase("\n"+nt2,bfGb2));
		c71.setHorizontalAlignment(Element.ALIGN_CENTER);c71.setBorder(Rectangle.NO_BORDER);
		tablaPM.addCell(c71);
		PdfPCell c31 = new PdfPCell(new Phrase("\n\n\n\n\n\nPARA USO DEL PERSONAL EXCLUSIVAMENTE\n\n",bfGb2));
		c31.setBorder(Rectangle.NO_BORDER);c31.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaPM.addCell(c31);
		PdfPCell c32 = new PdfPCell(new Phrase("\n\n\nGuia de Horarios y Operaciones\n"+"En vigor desde el "+ f_horarios + "\n\n\n",bf2));
		c32.setBorder(Rectangle.NO_BORDER);c32.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaPM.addCell(c32);
		PdfPCell c33 = new PdfPCell(foto3, true);
		c33.setBorder(Rectangle.NO_BORDER);c33.setPaddingBottom(0.1F);
		tablaPM.addCell(c33);				
		documento.add(tablaPM);
	}
	/**
	 * Same cover layout as Caratula, with two differences. The croquis and serieb images may be
	 * replaced by files in an image folder on external storage, and the group label and in-force
	 * text are fixed instead of coming from preferences.
	 */
	@SuppressLint("ByteOrderMark")
	private void CaratulaBlanco() throws DocumentException, MalformedURLException,IOException {		
		documento.setMargins(20, 20, 20, 20);
		PdfPTable tablaPM = new PdfPTable(3);
		tablaPM.setWidthPercentage(100);tablaPM.setHorizontalAlignment(Element.ALIGN_CENTER);tablaPM.getDefaultCell().setBorder(1);
		tablaPM.setWidths(new float[]{1,1,1});
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
		// the code then falls back to the built-in drawable.
		Bitmap cro = (BitmapFactory.decodeFile("/mnt/sdcard/Hokan/Imagenes/croquis.png"));if (cro==null){cro = ((BitmapDrawable) croquis).getBitmap();}ByteArrayOutputStream stream2 = new ByteArrayOutputStream();cro.compress(CompressFormat.PNG, 100, stream2);byte[] bitmapData2 = stream2.toByteArray();Image foto2 = com.itextpdf.text.Image.getInstance(bitmapData2);		
		Bitmap cara = ((BitmapDrawable) caratula).getBitmap();ByteArrayOutputStream stream3 = new ByteArrayOutputStream();cara.compress(CompressFormat.PNG, 100, stream3);byte[] bitmapData3 = stream3.toByteArray();Image foto3 = com.itextpdf.text.Image.getInstance(bitmapData3);
		Bitmap serie= (BitmapFactory.decodeFile("/mnt/sdcard/Hokan/Imagenes/serieb.png"));if (serie==null){serie= ((BitmapDrawable) serieb).getBitmap();}ByteArrayOutputStream stream4 = new ByteArrayOutputStream();serie.compress(CompressFormat.PNG, 100, stream4);byte[] bitmapData4 = stream4.toByteArray();Image foto4 = com.itextpdf.text.Image.getInstance(bitmapData4);
		
		Bitmap bm = ((BitmapDrawable) logo).getBitmap();ByteArrayOutputStream stream = new ByteArrayOutputStream();bm.compress(CompressFormat.PNG, 100, stream);byte[] bitmapData = stream.toByteArray();Image foto = com.itextpdf.text.Image.getInstance(bitmapData);		
		try {foto.scaleToFit(30, 30);foto.setAlignment(Element.ALIGN_LEFT);foto.setAbsolutePosition(680, PageSize.A4.getWidth()- 180 - foto.getScaledWidth());documento.add(foto);} catch (Exception e) {System.out.println("Error al agregar imagen al PDF " + e.getMessage());}		
	
		PdfPCell c1 = new PdfPCell(new Phrase("\nHOKAN\nCENTRAL\n",bfGb));PdfPCell c2 = new PdfPCell(tablaInfo);PdfPCell c3 = new PdfPCell(foto4, true); 	
		c1.setBorder(Rectangle.NO_BORDER);c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c2.setBorder(Rectangle.NO_BORDER);c2.setRowspan(5);
		c3.setBorder(Rectangle.NO_BORDER);c3.setRowspan(5);
		c3.setRotation(180);
		tablaPM.addCell(c3);
		tablaPM.addCell(c2);
		tablaPM.addCell(c1);
	
		PdfPCell c71 = new PdfPCell(new Phrase("\nMERCANCIAS LIBRE",bfGb2));
		c71.setHorizontalAlignment(Element.ALIGN_CENTER);c71.setBorder(Rectangle.NO_BORDER);
		tablaPM.addCell(c71);
		PdfPCell c31 = new PdfPCell(new Phrase("\n\n\n\n\n\nPARA USO DEL PERSONAL EXCLUSIVAMENTE\n\n",bfGb2));
		c31.setBorder(Rectangle.NO_BORDER);c31.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaPM.addCell(c31);
		PdfPCell c32 = new PdfPCell(new Phrase("\n\n\nGuia de Horarios y Operaciones\n"+"En vigor desde el 01 de Noviembre de 2020"+"\n\n\n",bf2));
		c32.setBorder(Rectangle.NO_BORDER);c32.setHorizontalAlignment(Element.ALIGN_CENTER);
		tablaPM.addCell(c32);
		PdfPCell c33 = new PdfPCell(foto3, true);
		c33.setBorder(Rectangle.NO_BORDER);c33.setPaddingBottom(0.1F);
		tablaPM.addCell(c33);
		documento.add(tablaPM);
	}
	/**
	 * Builds the same instructions table as onCreate and assigns it to the tablaInfo field, so a
	 * cover rendered afterwards uses this instance. It adds nothing to documento itself.
	 */
	private void Operativa() throws DocumentException, MalformedURLException,	IOException {		
		
		Font f1 = new Font(FontFamily.TIMES_ROMAN,12,Font.NORMAL);
		String info="" +
				"Al inicio de la sesión, el operador del Puesto de Mando (PM) pone en hora el FastClock y reparte la documentación a los agentes de circulación (Factor) y al maquinista del tren PAR."+"\n" +
				"La sesión comienza con el tren PAR ya formado en origen. El PM dará la orden de salida a su maquinista."+"\n" +
				"Cuando el tren llegue a una estación donde tenga operaciones (agregar / segregar), el Factor evaluará la vía de entrada para realizar las maniobras y se lo comunicará al maquinista. Asimismo, se comunicará con el PM para informar de la hora de llegada del tren."+"\n" +
				"En caso de tener que utilizar la vía general para maniobras, se deberá pedir permiso expreso al PM, quien lo concederá o denegará dependiendo de otras circulaciones que pudieran verse afectadas."+"\n" +
				"Una vez finalizadas las maniobras, el Factor actualizará su documentación y comunicará al PM `Tren Dispuesto' junto con el número de vagones y longitud del tren."+"\n" +
				" El PM registrará esos datos y comunicará al Factor la hora de salida del tren.El Factor dará la salida al maquinista a la hora fijada por el PM."+"\n" +
				"\n" +
				"Al llegar el tren a destino, el Factor de esa estación comunicará al PM la hora de llegada y procederá a dar las órdenes de maniobra al maquinista para ubicar cada vagón en su destino final."+"\n" +
				"\n" +		
				"Se hará una pausa y a continuación se comenzará la formación del tren IMPAR."+"\n" +
				"Una vez formado, se procederá de igual forma, dando por finalizada la sesión cuando el tren llegue a su destino final."+"\n" +
				"\n "+"";
		f1.setColor(BaseColor.BLACK);
		tablaInfo = new PdfPTable(1);
		PdfPCell cell01 = new PdfPCell(new Phrase("\nOPERATIVA SESIÓN MERCANCÍAS",bf));
		cell01.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cell01);
		PdfPCell cellInfo = new PdfPCell(new Phrase(info,f1));
		cellInfo.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cellInfo);

		PdfPCell cell123 = new PdfPCell(new Phrase("RECUERDE UTILIZAR EL FASTCLOCK Y RESPETAR LOS TIEMPOS DE LAS OPERACIONES",bf));
		cell123.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cell123);
	}
	/**
	 * Writes the operating rules for the blank session straight into documento as one table. The
	 * local tablaInfo hides the field, so the covers' table is left as it was.
	 */
	private void Instrucciones() throws DocumentException, MalformedURLException,IOException {		
		documento.setMargins(10, 10, 10, 10);  		
		Font f1 = new Font(FontFamily.TIMES_ROMAN,13,Font.NORMAL);
		String info="" +
				"Primero se reparten los roles:"+"\n" +
				"* Un agente para Puesto de Mando: Se encargará del control horario y regulación de circulaciones y maniobras."+"\n" +
				"* Agentes de Circulación: Se encargarán de la Hoja de Misión de su estación y darán las órdenes de Maniobras."+"\n" +
				"* Maquinistas: Se encargarán de su tren, enganche y desenganche, documentación y Maniobras."+"\n" +
				"* En cada estación habrá 3 casilleros (de izqda. a derecha): LLEGADA, DOTACIÓN, SALIDA."+"\n" +		
				"* Empezamos barajando las Fichas de Facturación y seleccionando las 7 primeras. Cada ficha será de 2 ciclos, el anverso es la facturación y el reverso la vuelta en vacío."+
				"Si alguna no se puede ejecutar se devuelve a la pila y se coge la siguiente."+"\n" +
				"Si no dispone de fichas de facturaciones, invéntese 7 y realícelas. Dé sentido a su maqueta !!!."+"\n" +
				"* Se informará cuando el tren ha terminado las Maniobras, luego se actualizará la documentación y quedará en espera de la orden de marcha por el P.M."+"\n" +
				"* Procure no tocar los vehículos y utilice los documentos habilitados al efecto."+"\n" +
				"\n"+
				"";		
		String info2="" +
				"Cada misión constará una circulación PAR y una circulación IMPAR con sus maniobras correspondientes sobre un circuito de punto a punto."+"\n" +
				"* Las facturaciones se sitúan en el casillero de SALIDAS de cada estación que corresponda si se pueden realizar directamente o en su defecto "
				+ "donde se encuentren ubicados los vagones para su envío en vacío al remitente de la expedición."+"\n" +
				"* Una vez en destino se pondrá la ficha en LLEGADA, después, cuando corresponda, se la dará la vuelta y se pondrá en el casillero SALIDA para su retorno."+"\n" +
				"";		
		f1.setColor(BaseColor.BLACK);
		PdfPTable tablaInfo = new PdfPTable(1);
		PdfPCell cellInfo = new PdfPCell(new Phrase(info,f1));PdfPCell cellInfo2 = new PdfPCell(new Phrase(info2,f1));
		PdfPCell cell01 = new PdfPCell(new Phrase("\nMODO DE OPERACIÓN MERCANCÍAS",bf));
		cell01.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cell01);
		cellInfo.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cellInfo);
		PdfPCell cell12 = new PdfPCell(new Phrase("SETUP DE LA SESIÓN",bf));
		cell12.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cell12);
		cellInfo2.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cellInfo2);
		PdfPCell cell123 = new PdfPCell(new Phrase("La sesión finalizará cuando se hayan realizado las últimas maniobras."
				+ "\n\n\tUTILICE SIEMPRE EL FAST CLOCK",bf));
		cell123.setBorder(Rectangle.NO_BORDER);
		tablaInfo.addCell(cell123);
		documento.add(tablaInfo);
	}
	/**
	 * Adds two full-width images from a document folder on external storage, each under its own
	 * heading. A missing file falls back to a placeholder image from the image folder. If that
	 * file cannot be decoded either, mm or mt is null and compress throws, so the placeholder file
	 * must exist.
	 */
	private void Malla() throws DocumentException, MalformedURLException,IOException {		
		documento.setMargins(10, 10, 10, 10);  		
		Font f1 = new Font(FontFamily.TIMES_ROMAN,13,Font.NORMAL);
		Bitmap serie= ((BitmapDrawable) serieb).getBitmap();ByteArrayOutputStream stream4 = new ByteArrayOutputStream();serie.compress(CompressFormat.PNG, 100, stream4);byte[] bitmapData4 = stream4.toByteArray();Image foto4 = com.itextpdf.text.Image.getInstance(bitmapData4);
		// PdfPCell(image, true) scales each picture to the width of the one-column table.
		Bitmap mm= (BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Hokan/Documentos/MallaMercancias.png"));if (mm==null){mm= (BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Hokan/Imagenes/hokan_no_imagen.png"));}ByteArrayOutputStream stream2 = new ByteArrayOutputStream();mm.compress(CompressFormat.PNG, 100, stream2);byte[] bitmapData2 = stream2.toByteArray();Image ma = com.itextpdf.text.Image.getInstance(bitmapData2);PdfPCell cellM = new PdfPCell(ma, true);
		Bitmap mt= (BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Hokan/Documentos/MallaTrenes.png"));if (mt==null){mt= (BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Hokan/Imagenes/hokan_no_imagen.png"));}ByteArrayOutputStream stream2t = new ByteArrayOutputStream();mt.compress(CompressFormat.PNG, 100, stream2t);byte[] bitmapData2t = stream2t.toByteArray();Image mat = com.itextpdf.text.Image.getInstance(bitmapData2t);PdfPCell cellT = new PdfPCell(mat, true);
		f1.setColor(BaseColor.BLACK);
		PdfPTable tablaMalla = new PdfPTable(1);
		PdfPCell cell01 = new PdfPCell(new Phrase("\nMALLA DE CIRCULACIONES MERCANCIAS\n",bf));
		cell01.setBorder(Rectangle.NO_BORDER);
		tablaMalla.addCell(cell01);
		tablaMalla.addCell(cellM);
		// Two blank rows separate the first image from the second heading.
		tablaMalla.addCell(new Phrase(" ", bf2));
		tablaMalla.addCell(new Phrase(" ", bf2));
		PdfPCell cell01t = new PdfPCell(new Phrase("\nMALLA DE CIRCULACIONES GENERAL\n",bf));
		cell01t.setBorder(Rectangle.NO_BORDER);
		tablaMalla.addCell(cell01t);
		tablaMalla.addCell(cellT);
		documento.add(tablaMalla);
	}
	
	 /**
	  * Only builds the File object inside directory; nothing is created on disk until an export
	  * opens a FileOutputStream on it. It returns null only if directory is null, which the static
	  * initialiser never leaves.
	  */
	 public static File crearFichero(String nombreFichero) throws IOException {
		 
	     File fichero = null;
	     
	      if (directory != null)
	         fichero = new File (directory, nombreFichero);
	     return fichero;
	 }
	 
	/**
	 * Writes the main session file named by NOMBRE_DOCUMENTO. Pages run in this order: the A5
	 * mission sheet, Malla on A5, TablaBlanca and Caratula on landscape A4, then Trenes,
	 * TrenesBlanco, Facturaciones and Waybills on portrait A4. setPageSize applies to the next
	 * page iText starts, so each section sets the size before calling newPage. documento.close
	 * completes the file, so an exception thrown before it leaves the file incomplete.
	 */
	private void exportar() throws DocumentException, MalformedURLException,IOException {
		documento = new Document();   
		 documento.setMargins(10, 10, 10, 10);  
         File f=crearFichero(NOMBRE_DOCUMENTO);
         FileOutputStream ficheroPdf = new FileOutputStream(f.getAbsolutePath()); 
		// getInstance ties the writer to documento; the cell events later reach it through
		// canvases[0].getPdfWriter().
		PdfWriter writer = PdfWriter.getInstance(documento,ficheroPdf);				
		documento.open();        
		documento.setPageSize(PageSize.A5);
		documento.newPage();
		documento.setPageSize(PageSize.A5);
		documento.newPage();
			
		PdfPTable tabla2 = new PdfPTable(1);
	
		
		PdfPTable tabla0 = new PdfPTable(3);
		tabla0.setWidthPercentage(100);tabla0.getDefaultCell().setBorder(0);tabla0.setPaddingTop(5);
		tabla0.setWidths(new float[]{2,6,4});
			
		tabla = new PdfPTable(2);
		tabla.setWidthPercentage(100);
		tabla.setWidths(new float[]{0.5f,9.5f });
		tabla.getDefaultCell().setBorder(0);
		
		// tabla1 has to exist before ver_mision runs, because ver_mision adds its header and rows
		// to it.
		tabla1 = new PdfPTable(9);
		float[] anchoCeldas = {0.5f,1f,0.5f,0.5f,1f,1f,2.25f,2.25f,3f};
		tabla1.setWidthPercentage(100);
		tabla1.setWidths(anchoCeldas);tabla1.getDefaultCell().setBorder(Rectangle.BOX);
				
		// Fills tabla1 with four blank fillable rows plus one row per sesiones entry, and fills
		// tabla with per-session text.
		ver_mision();
		Paragraph orden = new Paragraph("MISIÓN Nº___ de ___/___  Estación:_________", bf);  orden.setAlignment(Element.ALIGN_CENTER);
		Paragraph emp = new Paragraph(Hokan, bf);  emp.setAlignment(Element.ALIGN_CENTER);

		// Twelve columns in three groups of four (a label, then three time headings). Cells wrap
		// every twelve, giving the heading row, an Inicio row and a row that starts with Final.
		tablaOV2 = new PdfPTable(12);
		float[] anchoCeldas2X = {1,1,1,1,0.5f,1,1,1,0.5f,1,1,1};
		tablaOV2.setWidthPercentage(100);tablaOV2.setHorizontalAlignment(Element.ALIGN_LEFT);
		tablaOV2.setWidths(anchoCeldas2X);tablaOV2.getDefaultCell().setBorder(Rectangle.BOX);
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase("TReal", bf2));tablaOV2.addCell(new Phrase("FClock ", bf2));tablaOV2.addCell(new Phrase("Temp", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase("TReal", bf2));tablaOV2.addCell(new Phrase("FClock ", bf2));tablaOV2.addCell(new Phrase("Temp", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase("TReal", bf2));tablaOV2.addCell(new Phrase("FClock ", bf2));tablaOV2.addCell(new Phrase("Temp", bf2));
		tablaOV2.addCell(new Phrase("Inicio", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase("Final", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
	
		// Fifteen rows of eight fillable fields. Each name is tre, then the column digit, then the
		// row, so column 3 of row 7 is tre37; the single-digit column keeps every name distinct.
		tablaMani0 = new PdfPTable(9);
		tablaMani0.setWidthPercentage(100);
		tablaMani0.setWidths(new float[]{0.5f,1.5f,1,1.5f,1.5f,1.3f,1.3f,3f,3f});
		tablaMani0.getDefaultCell().setBorder(Rectangle.BOX);
		tablaMani0.addCell(new Phrase(" ", bf2));tablaMani0.addCell(new Phrase("TREN", bf2));tablaMani0.addCell(new Phrase("EST", bf2));tablaMani0.addCell(new Phrase("LL", bf2));
		tablaMani0.addCell(new Phrase("SA", bf2));tablaMani0.addCell(new Phrase("VG", bf2));tablaMani0.addCell(new Phrase("UV", bf2));tablaMani0.addCell(new Phrase("EXPEDICIÓN", bf2));
		tablaMani0.addCell(new Phrase("OBSERV.", bf2));
  		for (int z=1;z<=15;z++){  			
  			PdfPCell celm1= new PdfPCell();celm1.setCellEvent(new CeldaCampo("tre1"+(z), " "));
  			PdfPCell celm2= new PdfPCell();celm2.setCellEvent(new CeldaCampo("tre2"+(z), " "));
  			PdfPCell celm3= new PdfPCell();celm3.setCellEvent(new CeldaCampo("tre3"+(z), " "));
  			PdfPCell celm4= new PdfPCell();celm4.setCellEvent(new CeldaCampo("tre4"+(z), " "));
  			PdfPCell celm5= new PdfPCell();celm5.setCellEvent(new CeldaCampo("tre5"+(z), " "));
  			PdfPCell celm6= new PdfPCell();celm6.setCellEvent(new CeldaCampo("tre6"+(z), " "));
  			PdfPCell celm7= new PdfPCell();celm7.setCellEvent(new CeldaCampo("tre7"+(z), " "));
  			PdfPCell celm8= new PdfPCell();celm8.setCellEvent(new CeldaCampo("tre8"+(z), " "));
  			tablaMani0.addCell(new Phrase("  ", bf2));tablaMani0.addCell(celm1);tablaMani0.addCell(celm2);tablaMani0.addCell(celm3);tablaMani0.addCell(celm4);
				tablaMani0.addCell(celm5);tablaMani0.addCell(celm6);tablaMani0.addCell(celm7); tablaMani0.addCell(celm8);
          	  }   	  
  	  
		tablaOV = new PdfPTable(2);
		tablaOV.setWidthPercentage(100);
		tablaOV.setWidths(new float[]{1,11.5f });tablaOV.getDefaultCell().setBorder(Rectangle.BOX);
		// The first free-text row comes prefilled with a maximum-length sentence; rows 2 to 7
		// start blank.
		PdfPCell cel2oo= new PdfPCell();cel2oo.setCellEvent(new CeldaCampo("ov21", "Máxima longitud admitida: ___ UV"));
		tablaOV.addCell(new Phrase(" 1", bf2));tablaOV.addCell(cel2oo);
		// Rows 2 to 7 each get a number cell and a blank field named ov2 plus the row number,
		// matching ov21 on the first row.
		for (int z1=2;z1<=7;z1++){
			 	PdfPCell cel20= new PdfPCell();  		    	
				cel20.setCellEvent(new CeldaCampo("ov2"+(z1), " "));
				tablaOV.addCell(new Phrase(z1+" ", bf2));
				tablaOV.addCell(cel20);
		}  		 
  		// Fixed reference chart of operation times; the yellow heading spans all four columns.
  		tablaMani0F = new PdfPTable(4);
  		tablaMani0F.setWidthPercentage(100);
  		tablaMani0F.setWidths(new float[]{2,1.5f,1,1.5f});tablaMani0F.getDefaultCell().setBorder(Rectangle.BOX);
  		PdfPCell c2 = new PdfPCell(new Phrase("NO OLVIDE", bf2b));
		c2.setHorizontalAlignment(Element.ALIGN_CENTER);c2.setBackgroundColor(BaseColor.YELLOW);
		c2.setColspan(4);tablaMani0F.addCell(c2);
  		tablaMani0F.addCell(new Phrase("Tipo Operación ", bf2b));tablaMani0F.addCell(new Phrase("Test Inicial", bf2b));
  		tablaMani0F.addCell(new Phrase("Mangas", bf2b));tablaMani0F.addCell(new Phrase("Freno", bf2b));
  		tablaMani0F.addCell(new Phrase("Segregar", bf2));tablaMani0F.addCell(new Phrase("", bf2));
  		tablaMani0F.addCell(new Phrase("", bf2));tablaMani0F.addCell(new Phrase("2' con Máq.", bf2));
  		tablaMani0F.addCell(new Phrase("Añadir", bf2));tablaMani0F.addCell(new Phrase("1 ' x coche", bf2));
  		tablaMani0F.addCell(new Phrase("", bf2));tablaMani0F.addCell(new Phrase("2' con Máq.", bf2));
  		
  		tablaMani0F.addCell(new Phrase("Cambio Máq.", bf2));tablaMani0F.addCell(new Phrase("", bf2));
  		tablaMani0F.addCell(new Phrase("", bf2));tablaMani0F.addCell(new Phrase("2' con Máq.", bf2));
  		tablaMani0F.addCell(new Phrase("Prueba aire inic", bf2));tablaMani0F.addCell(new Phrase("2' x coche", bf2));
  		tablaMani0F.addCell(new Phrase("2'", bf2));tablaMani0F.addCell(new Phrase("2' con Máq.", bf2));
  		tablaMani0F.addCell(new Phrase("Pr.Máq.Inic.", bf2));tablaMani0F.addCell(new Phrase(" ", bf2));
  		tablaMani0F.addCell(new Phrase(" ", bf2));tablaMani0F.addCell(new Phrase("5-10km/h", bf2));	
		
		
		// Puts the numbered-orders table and the chart side by side in a borderless two-column
		// table.
		tablaOVF = new PdfPTable(2);
		tablaOVF.setWidthPercentage(100);
		tablaOVF.setWidths(new float[]{1,1 });
		tablaOVF.getDefaultCell().setBorder(0);
		tablaOVF.addCell(tablaOV);
		tablaOVF.addCell(tablaMani0F);
		// Both corner images use absolute A5 coordinates, so they belong on the A5 mission page.
		poneImagen(documento);
		documento.add(orden);
		poneImagen19(documento);
		documento.add(new Paragraph(" ",bf));
  		documento.add(tablaOV2);
  		documento.add(new Paragraph("            ORDENES DE FACTURACION", bf));
  		documento.add(tabla1);
  		documento.add(new Paragraph("         TRENES  -  VEHICULOS SALIDOS/LLEGADOS", bf));
  		documento.add(tablaMani0);
  		documento.add(new Paragraph("** ORDENES VARIAS ", bf2));  
  		documento.add(tablaOVF);
  		documento.add(new Paragraph("               CADA AGENTE DE CIRCULACIÓN DEBE TENER UNA COPIA DE ESTA ORDEN ", bf2b));
  		documento.setPageSize(PageSize.A5);	        		   
      	documento.newPage();
      	
  		Malla();
  		
      	documento.setPageSize(PageSize.A4.rotate());
  		documento.newPage();
  		TablaBlanca();
      	documento.setPageSize(PageSize.A4.rotate());
  		documento.newPage();
      	Caratula();
    	documento.setPageSize(PageSize.A4);        		   
  		documento.newPage();    	
      	Trenes();
      	documento.setPageSize(PageSize.A4);        		   
  		documento.newPage();    	
       	TrenesBlanco();
    	documento.setPageSize(PageSize.A4);        		   
  		documento.newPage();
  		documento.setMargins(20, 20, 20, 20);
        Facturaciones();
    	documento.setPageSize(PageSize.A4);        		   
  		documento.newPage();
  		documento.setMargins(20, 20, 20, 20);
        Waybills();
		documento.close();
	}
/**
 * Writes Sesion_Libre.pdf, overwriting it on each run. The order is: Instrucciones and Malla on
 * A5, a mission sheet with nine fillable order rows and 16 train rows, TablaBlanca2 and
 * CaratulaBlanco on landscape A4, then TrenesBlanco and WaybillsBlanco on portrait A4. It also
 * builds the tablaOV2 that exportarviajeros reuses.
 */
private void exportarblanco() throws DocumentException, MalformedURLException,IOException {
		documento = new Document();   
		 documento.setMargins(10, 10, 10, 10);  
         File f2=crearFichero("Sesion_Libre.pdf");
         FileOutputStream ficheroPdf = new FileOutputStream(f2.getAbsolutePath()); 
		 PdfWriter writer = PdfWriter.getInstance(documento,ficheroPdf);				
		documento.open();        
		documento.setPageSize(PageSize.A5);
		documento.newPage();
		
		Instrucciones();
		documento.setPageSize(PageSize.A5);
		documento.newPage();
		Malla(); 
		documento.setPageSize(PageSize.A5);
		documento.newPage();
		PdfPTable tabla2 = new PdfPTable(1);
		
		
		
		PdfPTable tabla0 = new PdfPTable(3);
		tabla0.setWidthPercentage(100);tabla0.getDefaultCell().setBorder(0);tabla0.setPaddingTop(5);
		tabla0.setWidths(new float[]{2,6,4});
		
		
		tabla = new PdfPTable(2);
		tabla.setWidthPercentage(100);
		tabla.setWidths(new float[]{0.5f,9.5f });
		tabla.getDefaultCell().setBorder(0);
		
		tabla1 = new PdfPTable(9);
		float[] anchoCeldas = {0.5f,1f,0.5f,0.5f,1f,1f,2.25f,2.25f,3f};
		tabla1.setWidthPercentage(100);
		tabla1.setWidths(anchoCeldas);tabla1.getDefaultCell().setBorder(Rectangle.BOX);
		
		/* TABLA ÓRDENES FACTURACIÓN */		
  		tabla1.addCell(new Phrase("CP", bf2));tabla1.addCell(new Phrase("TREN", bf2));tabla1.addCell(new Phrase("LL", bf2));tabla1.addCell(new Phrase("SA", bf2));
  		tabla1.addCell(new Phrase("VGS", bf2));tabla1.addCell(new Phrase("TIPO", bf2));tabla1.addCell(new Phrase("ORIGEN", bf2));tabla1.addCell(new Phrase("DESTINO", bf2));
  		tabla1.addCell(new Phrase("CARTA PORTE / TIPO.", bf2));  		
  		PdfPCell cell= new PdfPCell();cell.setCellEvent(new CheckboxCellEvent("cb0"));cell.setMinimumHeight(10);cell.setBorder(Rectangle.NO_BORDER);
  		// Nine fillable rows: a row number, then eight fields named tre1 plus a letter plus the
  		// row number, such as tre1c4.
  		for (int contador=1;contador<=9;contador++){

  			tabla1.addCell(new Phrase(contador+"", bf2));
  			PdfPCell celm1 = new PdfPCell();celm1.setCellEvent(new CeldaCampo("tre1c"+(contador), " "));
			tabla1.addCell(celm1);
  			PdfPCell celm1a = new PdfPCell();celm1a.setCellEvent(new CeldaCampo("tre1a"+(contador), " "));
			tabla1.addCell(celm1a);
  			PdfPCell celm1b = new PdfPCell();celm1b.setCellEvent(new CeldaCampo("tre1b"+(contador), " "));
			tabla1.addCell(celm1b);
  			PdfPCell celm2 = new PdfPCell();celm2.setCellEvent(new CeldaCampo("tre1d"+(contador), " "));
			tabla1.addCell(celm2);PdfPCell celm3 = new PdfPCell();celm3.setCellEvent(new CeldaCampo("tre1e"+(contador), " "));
			tabla1.addCell(celm3);PdfPCell celm4 = new PdfPCell();celm4.setCellEvent(new CeldaCampo("tre1f"+(contador), " "));
			tabla1.addCell(celm4);PdfPCell celm5 = new PdfPCell();celm5.setCellEvent(new CeldaCampo("tre1g"+(contador), " "));
			tabla1.addCell(celm5);PdfPCell celm6 = new PdfPCell();celm6.setCellEvent(new CeldaCampo("tre1h"+(contador), " "));
			tabla1.addCell(celm6);
		}
		
		Paragraph orden = new Paragraph("MISIÓN Nº___ de ___/___  Estación:______________", bf);  orden.setAlignment(Element.ALIGN_CENTER);
		Paragraph emp = new Paragraph(Hokan, bf);  emp.setAlignment(Element.ALIGN_CENTER);

		tablaOV2 = new PdfPTable(12);
		float[] anchoCeldas2X = {1,1,1,1,0.5f,1,1,1,0.5f,1,1,1};
		tablaOV2.setWidthPercentage(100);tablaOV2.setHorizontalAlignment(Element.ALIGN_LEFT);
		tablaOV2.setWidths(anchoCeldas2X);tablaOV2.getDefaultCell().setBorder(Rectangle.BOX);
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase("TReal", bf2));tablaOV2.addCell(new Phrase("FClock ", bf2));tablaOV2.addCell(new Phrase("Temp", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase("TReal", bf2));tablaOV2.addCell(new Phrase("FClock ", bf2));tablaOV2.addCell(new Phrase("Temp", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase("TReal", bf2));tablaOV2.addCell(new Phrase("FClock ", bf2));tablaOV2.addCell(new Phrase("Temp", bf2));
		tablaOV2.addCell(new Phrase("Inicio", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase("Final", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));tablaOV2.addCell(new Phrase(" ", bf2));
		tablaMani0 = new PdfPTable(9);
		tablaMani0.setWidthPercentage(100);
		tablaMani0.setWidths(new float[]{0.5f,1.5f,1,1.5f,1.5f,1.3f,1.3f,3,3});
		tablaMani0.getDefaultCell().setBorder(Rectangle.BOX);
		tablaMani0.addCell(new Phrase(" ", bf2));tablaMani0.addCell(new Phrase("TREN", bf2));tablaMani0.addCell(new Phrase("EST", bf2));tablaMani0.addCell(new Phrase("LL", bf2));
		tablaMani0.addCell(new Phrase("SA", bf2));tablaMani0.addCell(new Phrase("VG", bf2));tablaMani0.addCell(new Phrase("UV", bf2));tablaMani0.addCell(new Phrase("EXPEDICIÓN", bf2));
		tablaMani0.addCell(new Phrase("OBSERV.", bf2));
  		// Sixteen rows here against fifteen in exportar; the field names follow the same
  		// tre-column-row scheme.
  		for (int z=1;z<=16;z++){  		    	
  			PdfPCell celm1= new PdfPCell();celm1.setCellEvent(new CeldaCampo("tre1"+(z), " "));
  			PdfPCell celm2= new PdfPCell();celm2.setCellEvent(new CeldaCampo("tre2"+(z), " "));
  			PdfPCell celm3= new PdfPCell();celm3.setCellEvent(new CeldaCampo("tre3"+(z), " "));
  			PdfPCell celm4= new PdfPCell();celm4.setCellEvent(new CeldaCampo("tre4"+(z), " "));
  			PdfPCell celm5= new PdfPCell();celm5.setCellEvent(new CeldaCampo("tre5"+(z), " "));
  			PdfPCell celm6= new PdfPCell();celm6.setCellEvent(new CeldaCampo("tre6"+(z), " "));
  			PdfPCell celm7= new PdfPCell();celm7.setCellEvent(new CeldaCampo("tre7"+(z), " "));
  			PdfPCell celm8= new PdfPCell();celm8.setCellEvent(new CeldaCampo("tre8"+(z), " "));
  			tablaMani0.addCell(new Phrase("  ", bf2));tablaMani0.addCell(celm1);tablaMani0.addCell(celm2);tablaMani0.addCell(celm3);tablaMani0.addCell(celm4);
				tablaMani0.addCell(celm5);tablaMani0.addCell(celm6);tablaMani0.addCell(celm7); tablaMani0.addCell(celm8);
          	  }   	  
  	  
		tablaOV = new PdfPTable(2);
		tablaOV.setWidthPercentage(100);
		tablaOV.setWidths(new float[]{1,11.5f });tablaOV.getDefaultCell().setBorder(Rectangle.BOX);
		
		PdfPCell cel2oo= new PdfPCell();cel2oo.setCellEvent(new CeldaCampo("ov21", "Máxima longitud admitida: ___ UV"));
		tablaOV.addCell(new Phrase(" 1", bf2));tablaOV.addCell(cel2oo);
		for (int z1=2;z1<=7;z1++){
				 
			 	PdfPCell cel20= new PdfPCell();  		    	
				cel20.setCellEvent(new CeldaCampo("ov2"+(z1), " "));
				tablaOV.addCell(new Phrase(z1+" ", bf2));
				tablaOV.addCell(cel20);
		}  		 
  		tablaMani0F = new PdfPTable(4);
  		tablaMani0F.setWidthPercentage(100);
  		tablaMani0F.setWidths(new float[]{2,1.5f,1,1.5f});tablaMani0F.getDefaultCell().setBorder(Rectangle.BOX);
  		PdfPCell c2 = new PdfPCell(new Phrase("NO OLVIDE", bf2b));
		c2.setHorizontalAlignment(Element.ALIGN_CENTER);c2.setBackgroundColor(BaseColor.YELLOW);
		c2.setColspan(4);tablaMani0F.addCell(c2);
  		tablaMani0F.addCell(new Phrase("Tipo Operación ", bf2b));tablaMani0F.addCell(new Phrase("Test Inicial", bf2b));
  		tablaMani0F.addCell(new Phrase("Mangas", bf2b));tablaMani0F.addCell(new Phrase("Freno", bf2b));
  		tablaMani0F.addCell(new Phrase("Segregar", bf2));tablaMani0F.addCell(new Phrase("", bf2));
  		tablaMani0F.addCell(new Phrase("", bf2));tablaMani0F.addCell(new Phrase("2' con Máq.", bf2));
  		tablaMani0F.addCell(new Phrase("Añadir", bf2));tablaMani0F.addCell(new Phrase("1 ' x coche", bf2));
  		tablaMani0F.addCell(new Phrase("", bf2));tablaMani0F.addCell(new Phrase("2' con Máq.", bf2));
  		
  		tablaMani0F.addCell(new Phrase("Cambio Máq.", bf2));tablaMani0F.addCell(new Phrase("", bf2));
  		tablaMani0F.addCell(new Phrase("", bf2));tablaMani0F.addCell(new Phrase("2' con Máq.", bf2));
  		tablaMani0F.addCell(new Phrase("Prueba aire inic", bf2));tablaMani0F.addCell(new Phrase("2' x coche", bf2));
  		tablaMani0F.addCell(new Phrase("2'", bf2));tablaMani0F.addCell(new Phrase("2' con Máq.", bf2));
  		tablaMani0F.addCell(new Phrase("Pr.Máq.Inic.", bf2));tablaMani0F.addCell(new Phrase(" ", bf2));
  		tablaMani0F.addCell(new Phrase(" ", bf2));tablaMani0F.addCell(new Phrase("5-10km/h", bf2));	
		
		tablaOVF = new PdfPTable(2);
		tablaOVF.setWidthPercentage(100);
		tablaOVF.setWidths(new float[]{1,1 });
		tablaOVF.getDefaultCell().setBorder(0);
		tablaOVF.addCell(tablaOV);
		tablaOVF.addCell(tablaMani0F);
		poneImagen(documento);
		poneImagen19(documento);
		documento.add(orden);
		documento.add(new Paragraph(" ",bf));
  		documento.add(tablaOV2);
  		documento.add(new Paragraph("            ORDENES DE FACTURACION / MANIOBRAS", bf));
  		documento.add(tabla1);
  		documento.add(new Paragraph("         TRENES  -  VEHICULOS SALIDOS/LLEGADOS", bf));
  		documento.add(tablaMani0);
  		documento.add(new Paragraph("** ORDENES VARIAS ", bf2));  
  		documento.add(tablaOVF);
  		documento.add(new Paragraph("               CADA AGENTE DE CIRCULACIÓN DEBE TENER UNA COPIA DE ESTA ORDEN ", bf2b));

 		documento.setPageSize(PageSize.A4.rotate());        		   
  		documento.newPage();
      	TablaBlanca2();	      	
      	documento.setPageSize(PageSize.A4.rotate());        		   
  		documento.newPage();
      	CaratulaBlanco();
    	documento.setPageSize(PageSize.A4);        		   
  		documento.newPage();    	
       	TrenesBlanco();
    	documento.setPageSize(PageSize.A4);        		   
  		documento.newPage();
  		documento.setMargins(20, 20, 20, 20);
    	WaybillsBlanco();
		documento.close();
	}
/**
 * Writes Sesion_Viajeros.pdf: an A5 page with a departures register built from the horarios and
 * llegadas tables, followed by the numbered-orders table. tablaOV2 is not built here; the one
 * exportarblanco left is added, so that export has to run first.
 */
private void exportarviajeros() throws DocumentException, MalformedURLException,IOException {
		documento = new Document();   
		 documento.setMargins(10, 10, 10, 10);  
         File f3=crearFichero("Sesion_Viajeros.pdf");
         FileOutputStream ficheroPdf = new FileOutputStream(f3.getAbsolutePath()); 
	     PdfWriter writer = PdfWriter.getInstance(documento,ficheroPdf);				
		documento.open();          
		documento.setPageSize(PageSize.A5);
		documento.newPage();
		// The mission heading is added straight away, before the register and order tables are
		// built.
		Paragraph orden = new Paragraph("MISIÓN Nº___ de ___/___  Estación:______________", bf);  orden.setAlignment(Element.ALIGN_CENTER);
		documento.add(orden);
				
		tablaPM0 = new PdfPTable(9);
		tablaPM = new PdfPTable(9);
		float[] anchoCeldas001 = {0.5f , 0.5f , 2f , 2f, 4f, 4f, 2f , 1f , 6f};
		tablaPM0.setWidthPercentage(100);
		tablaPM0.setWidths(anchoCeldas001);
		tablaPM.setWidthPercentage(100);
		tablaPM.setWidths(anchoCeldas001);
		PdfPCell c1 = new PdfPCell(new Phrase("REGISTRO DE SALIDAS",bf));
		c1.setColspan(9);tablaPM0.addCell(c1);		
  		tablaPM0.addCell(new Phrase("A", bf0));tablaPM0.addCell(new Phrase("C", bf0));tablaPM0.addCell(new Phrase("TREN", bf0));
		tablaPM0.addCell(new Phrase("HSAL", bf0));tablaPM0.addCell(new Phrase("ORIGEN", bf0));tablaPM0.addCell(new Phrase("DESTINO", bf0));
		tablaPM0.addCell(new Phrase("HLLE", bf0));tablaPM0.addCell(new Phrase("RT", bf0));tablaPM0.addCell(new Phrase("OBSERV", bf0));
		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
		try {
			// One row per train. The join pairs each horarios row with that train's llegadas rows,
			// and group by numtren keeps the earliest departure and latest arrival; rows whose
			// h_sal is a single space are skipped.
			String PuestoMando = "select horarios.numtren as tren, min(horarios.h_sal) as sale " +
					", horarios.paradas as origen, llegadas.paradas as destino,max(llegadas.h_lleg) as llega " +
					"from horarios, llegadas where h_sal !=' ' and horarios.numtren=llegadas.numtren group by horarios.numtren order by h_sal";
			Cursor cursor = mydb.rawQuery(PuestoMando, null);int i = cursor.getColumnCount() + 1;int ii = cursor.getCount();
			PdfPCell celda = new PdfPCell();celda.setBackgroundColor(micolorblanco);			
				if (cursor.moveToFirst()) {
					do {					
						// Each result fills nine cells: two blank check columns, the five query
						// columns, then RT and remarks left blank.
						tablaPM.addCell(new Phrase(" ", bf1));
						tablaPM.addCell(new Phrase(" ", bf1));					
						tablaPM.addCell(new Phrase(cursor.getString(0), bf1));
						tablaPM.addCell(new Phrase(cursor.getString(1), bf1));
						tablaPM.addCell(new Phrase(cursor.getString(2), bf1));
						tablaPM.addCell(new Phrase(cursor.getString(3), bf1));
						tablaPM.addCell(new Phrase(cursor.getString(4), bf1));
						tablaPM.addCell(new Phrase(" ", bf1));
						tablaPM.addCell(new Phrase(" ", bf1));				
					} while (cursor.moveToNext());
				}cursor.close();
				mydb.close();
		} catch (Exception e) {runOnUiThread(new Runnable() {public void run() {Toast.makeText(getApplicationContext(), getString(R.string.errorPM), Toast.LENGTH_LONG).show();}});}				
		
		tablaOV = new PdfPTable(2);
		tablaOV.setWidthPercentage(100);
		tablaOV.setWidths(new float[]{1,11.5f });tablaOV.getDefaultCell().setBorder(Rectangle.BOX);
		PdfPCell cel2oo= new PdfPCell();cel2oo.setCellEvent(new CeldaCampo("ov21", "Máxima longitud admitida: ___ UV"));
		tablaOV.addCell(new Phrase(" 1", bf2));tablaOV.addCell(cel2oo);
		for (int z1=2;z1<=7;z1++){				 
				PdfPCell cel20= new PdfPCell();  		    	
				cel20.setCellEvent(new CeldaCampo("ov2"+(z1), " "));
				tablaOV.addCell(new Phrase(z1+" ", bf2));
				tablaOV.addCell(cel20);
		}  		    			
		poneImagen(documento);
		documento.add(new Paragraph(" ",bf));
  		documento.add(tablaOV2);
  		documento.add(new Paragraph("            SESIÓN DE VIAJEROS", bf));
  		documento.add(tablaPM0); 
  		documento.add(tablaPM);
  		documento.add(new Paragraph("** ORDENES VARIAS ", bf2));  
  		documento.add(tablaOV);

  		documento.close();
	}
/**
 * Adds the header and four blank fillable rows to tabla1, then one row per sesiones entry ordered
 * by desde, continuing the row count from 5. Each session row has four fields named c1, c3, c1a
 * and c1b plus the row number, followed by num_vags, tipo, desde, hasta and cargamento. Each
 * session also gets a checkbox cell and a text line in tabla. tabla1 needs nine columns for this
 * to line up.
 */
public void ver_mision() throws DocumentException{
	mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
	// Counted before any rows are added; the result is read only after the blank rows are built.
	Cursor miro = mydb.rawQuery("SELECT count(*) FROM sesiones", null);		
	tabla1.addCell(new Phrase("CP", bf2));tabla1.addCell(new Phrase("TREN", bf2));tabla1.addCell(new Phrase("LL", bf2));tabla1.addCell(new Phrase("SA", bf2));
	tabla1.addCell(new Phrase("VGS", bf2));tabla1.addCell(new Phrase("TIPO", bf2));tabla1.addCell(new Phrase("ORIGEN", bf2));tabla1.addCell(new Phrase("DESTINO", bf2));tabla1.addCell(new Phrase("CARTA PORTE.", bf2));
	PdfPCell cell= new PdfPCell();
	cell.setCellEvent(new CheckboxCellEvent("cb0"));cell.setMinimumHeight(10);cell.setBorder(Rectangle.NO_BORDER);
	int contador=1;

	// Four blank rows: a blank row-number cell, then eight fields named tre1 plus a letter plus
	// the row, such as tre1c2. contador ends at 5, ready for the session rows.
	for (;contador<=4;contador++){
		tabla1.addCell(new Phrase("  ", bf2));
		PdfPCell celm1= new PdfPCell();celm1.setCellEvent(new CeldaCampo("tre1c"+(contador), " "));
		PdfPCell celm1a= new PdfPCell();celm1a.setCellEvent(new CeldaCampo("tre1a"+(contador), " "));
		PdfPCell celm1b= new PdfPCell();celm1b.setCellEvent(new CeldaCampo("tre1b"+(contador), " "));
		PdfPCell celm2= new PdfPCell();celm2.setCellEvent(new CeldaCampo("tre1d"+(contador), " "));
		PdfPCell celm3= new PdfPCell();celm3.setCellEvent(new CeldaCampo("tre1e"+(contador), " "));
		PdfPCell celm4= new PdfPCell();celm4.setCellEvent(new CeldaCampo("tre1f"+(contador), " "));
		PdfPCell celm5= new PdfPCell();celm5.setCellEvent(new CeldaCampo("tre1g"+(contador), " "));
		PdfPCell celm6= new PdfPCell();celm6.setCellEvent(new CeldaCampo("tre1h"+(contador), " "));
		tabla1.addCell(celm1);
		tabla1.addCell(celm1a);
		tabla1.addCell(celm1b);
		tabla1.addCell(celm2);tabla1.addCell(celm3);tabla1.addCell(celm4);tabla1.addCell(celm5);tabla1.addCell(celm6);
	}  

	// The sesiones count decides which mission text is built. An empty table leaves tabla1 with
	// only the four blank rows and changes only tit_mision2.
	if (miro.moveToFirst()) { if (miro.getInt(0)==0){tit_mision2+=getString(R.string.mision1)+"\n"+getString(R.string.mision3); } else {
			
			mydb = openOrCreateDatabase(DBNAME,
						SQLiteDatabase.OPEN_READWRITE, null);
			// Columns are 0 fact, 1 desde, 2 hasta, 3 cargamento, 4 num_vags, 5 tipo; the row
			// cells below read them by these positions.
			Cursor enseno = mydb.rawQuery("SELECT fact,desde,hasta,cargamento,num_vags,tipo FROM sesiones order by desde", null);		  		 
			tit_mision2 = getString(R.string.mision4)+"\n";
			  		if (enseno.moveToFirst()) {
			  			do {			  			
			  			// A num_vags of exactly "1" selects a different pair of string resources
			  			// for the text; the cells added are the same in both branches.
			  			if (enseno.getString(4).equals("1")){	
						tit_mision2 = contador+" "+getString(R.string.mision6) + " " + enseno.getString(4) + " " + getString(R.string.mision7a) + " "+ enseno.getString(5)+" " + getString(R.string.mision7a1) + " "+ enseno.getString(3); 		    
			  			PdfPCell c1= new PdfPCell();c1.setCellEvent(new CeldaCampo("c1"+(contador), "  "));
						PdfPCell c1a = new PdfPCell(); c1a.setCellEvent(new CeldaCampo("c1a"+(contador), "  "));
						PdfPCell c1b = new PdfPCell();  c1b.setCellEvent(new CeldaCampo("c1b"+(contador), "  "));
						PdfPCell c3= new PdfPCell();c3.setCellEvent(new CeldaCampo("c3"+(contador), " "));				
						tabla1.addCell(c1);
						tabla1.addCell(c3);
						tabla1.addCell(c1a);
						tabla1.addCell(c1b);

						tabla1.addCell(new Phrase(enseno.getString(4), bf2));
						tabla1.addCell(new Phrase(enseno.getString(5), bf2));					
						
						tabla1.addCell(new Phrase(enseno.getString(1), bf2));
						tabla1.addCell(new Phrase(enseno.getString(2), bf2));
						tabla1.addCell(new Phrase(enseno.getString(3), bf2));						
			  			} else {
			  				tit_mision2 = contador+" "+getString(R.string.mision6) + " " + enseno.getString(4) + " " + getString(R.string.mision7) + " "+ enseno.getString(5)+" " + getString(R.string.mision71) + " "+ enseno.getString(3); 		    
				  			PdfPCell c1= new PdfPCell();c1.setCellEvent(new CeldaCampo("c1"+(contador), "  "));
							PdfPCell c1a = new PdfPCell(); c1a.setCellEvent(new CeldaCampo("c1a"+(contador), "  "));
							PdfPCell c1b = new PdfPCell();  c1b.setCellEvent(new CeldaCampo("c1b"+(contador), "  "));
							PdfPCell c3= new PdfPCell();c3.setCellEvent(new CeldaCampo("c3"+(contador), " "));				
							tabla1.addCell(c1);
							tabla1.addCell(c3);
							tabla1.addCell(c1a);
							tabla1.addCell(c1b);
							tabla1.addCell(new Phrase(enseno.getString(4), bf2));
							tabla1.addCell(new Phrase(enseno.getString(5), bf2));					
							tabla1.addCell(new Phrase(enseno.getString(1), bf2));
							tabla1.addCell(new Phrase(enseno.getString(2), bf2));
							tabla1.addCell(new Phrase(enseno.getString(3), bf2));	
			  			}
						// tit_mision2 is rebuilt for each session and then the route is appended;
						// tabla gets the checkbox cell and this text as one two-column row.
						tit_mision2 += ". "+ getString(R.string.mision8)+" "+enseno.getString(1)+" "+ getString(R.string.mision9)+" "+enseno.getString(2)+"\n"+" "+"\n";
						tabla.addCell(cell);
						tabla.addCell(new Phrase(tit_mision2, bf1));
						contador++;   		    
			  			}while (enseno.moveToNext());}  		  			   		 
					enseno.close();
		mydb.close();			
	}			 
}  		 
	
	}

	/**
	 * Places the logo 15 points in from the left and top edges of an A5 page. Example: a
	 * 30-point-high logo gets y = 595 - 15 - 30 = 550. It is static, so it reads the static logo
	 * field. Only the scaling and adding are inside the try, so errors while building the image
	 * propagate to the caller.
	 */
	private static void poneImagen(Document documento)
			throws BadElementException, MalformedURLException,
			IOException {
		Bitmap bm = ((BitmapDrawable) logo).getBitmap();ByteArrayOutputStream stream = new ByteArrayOutputStream();bm.compress(CompressFormat.PNG, 100, stream);byte[] bitmapData = stream.toByteArray();Image foto = com.itextpdf.text.Image.getInstance(bitmapData);
		try {foto.scaleToFit(30, 30);foto.setAlignment(Element.ALIGN_LEFT);foto.setAbsolutePosition(15, PageSize.A5.getHeight() - 15 - foto.getScaledHeight());documento.add(foto);} catch (Exception e) {System.out.println("Error al agregar imagen al PDF " + e.getMessage());}
	}
	
	/**
	 * Mirror of poneImagen for the top-right corner: a 30-point-wide logo19 gets x = 420 - 15 - 30
	 * = 375 on the A5 page.
	 */
	private static void poneImagen19(Document documento)
			throws BadElementException, MalformedURLException,
			IOException {
		Bitmap bm19 = ((BitmapDrawable) logo19).getBitmap();ByteArrayOutputStream stream19 = new ByteArrayOutputStream();bm19.compress(Bitmap.CompressFormat.PNG, 100, stream19);byte[] bitmapData19 = stream19.toByteArray();Image foto19 = com.itextpdf.text.Image.getInstance(bitmapData19);
		try {foto19.scaleToFit(30, 30); foto19.setAlignment(Element.ALIGN_RIGHT);foto19.setAbsolutePosition(PageSize.A5.getWidth() - 15 - foto19.getScaledWidth(), PageSize.A5.getHeight() - 15 - foto19.getScaledHeight());	documento.add(foto19);	} catch (Exception e) {System.out.println("Error al agregar imagen al PDF " + e.getMessage());}
	}

	/**
	 * Builds one card per train in trenes with numtren of 500 or more, three cards per row at 70
	 * percent width. Each card lists the train's horariotren rows with arrival, departure and
	 * station name, plus empty wagon and length columns and ruled note lines. Even trains list
	 * their stations by pk descending and odd trains by pk ascending, so the two sets show the
	 * stations in opposite orders.
	 */
	private void Trenes() throws DocumentException {
		documento.newPage();
		 micolor=WebColors.getRGBColor("#D8D8D8");
		 micolorblanco=WebColors.getRGBColor("#FFFFFF");

		PdfPTable tablaT1 = new PdfPTable(3);
		tablaT1.setWidthPercentage(70);	
		tablaT1.setWidths(new float[]{1,1,1});
		tablaT1.getDefaultCell().setBorderWidth(1);
		tablaT1.setHorizontalAlignment(Element.ALIGN_CENTER);

		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
		// numtren is an INTEGER column, so the literal '500' is compared as the number 500 and
		// train 7 is left out. group by gives one row per train.
		Cursor allrows1 = mydb.rawQuery("SELECT numtren,origen,destino,tipo,velocidad,h_sal,h_lleg,paradas FROM trenes where "+"numtren >='500'"+ " group by numtren",null);
		if (allrows1.moveToFirst()) {
			do { 					
				String numtren = allrows1.getString(0);
				String tren="TREN "+numtren;				
				String tipo = allrows1.getString(3);				
				String origen = allrows1.getString(1);				
				String destino = allrows1.getString(2);				
				// Card table with five columns (LL, SA, station name, Vg., UV.) and widths 2, 2,
				// 4.5, 2, 2; the title, origin and destination cells span all five columns.
				PdfPTable tablaT0 = new PdfPTable(5);
				tablaT0.setWidthPercentage(100);
				tablaT0.setWidths(new float[]{2,2,4.5f,2,2});
				tablaT0.getDefaultCell().setBorder(0);
				PdfPCell cell2 = new PdfPCell(new Phrase(tren,bf3));
				cell2.setColspan(5);cell2.setHorizontalAlignment(Element.ALIGN_CENTER);cell2.setBorder(Rectangle.NO_BORDER);
				PdfPCell cell3 = new PdfPCell(new Phrase(" ",bf3));
				cell3.setColspan(5);cell3.setBorder(Rectangle.NO_BORDER);
				tablaT0.addCell(cell2);
				PdfPCell cell4 = new PdfPCell(new Phrase("Agente Tren ________",bf1));
				cell4.setBackgroundColor(micolor);cell4.setHorizontalAlignment(Element.ALIGN_LEFT);cell4.setColspan(5);
				PdfPCell cell4a = new PdfPCell(new Phrase("Clase: ________",bf1));
				cell4a.setBackgroundColor(micolor);cell4a.setHorizontalAlignment(Element.ALIGN_LEFT);cell4a.setColspan(5);
				PdfPCell cell5 = new PdfPCell(new Phrase("Origen : "+origen,bf2b));
				PdfPCell cell6 = new PdfPCell(new Phrase("Destino: "+destino,bf2b));	
				cell5.setColspan(5);cell6.setColspan(5);cell5.setBorder(Rectangle.NO_BORDER);cell6.setBorder(Rectangle.NO_BORDER);
				tablaT0.addCell(cell5);
				tablaT0.addCell(cell6);
				tablaT0.addCell(cell3);
				// From here on, the border and centring apply to cells added with addCell(Phrase),
				// which means the headings and the stop rows; cells added as PdfPCell keep their
				// own settings.
				tablaT0.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);tablaT0.getDefaultCell().setBorder(Rectangle.BOX);
				tablaT0.addCell(new Phrase("LL", bf4));tablaT0.addCell(new Phrase("SA", bf4));tablaT0.addCell(new Phrase("Estación", bf4));
				tablaT0.addCell(new Phrase("Vg.", bf4));tablaT0.addCell(new Phrase("UV.", bf4));
				tablaT0.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
	            Cursor cursor2;
	            // Integer.valueOf requires numtren to be a plain decimal string.
	            if(Integer.valueOf(numtren)%2==0){
		            cursor2 = mydb.rawQuery("SELECT numtren,pk,velocidad,nombre,llega,sale FROM horariotren where numtren =? order by pk desc", new String[]{numtren});
		        }else {
		        	 cursor2 = mydb.rawQuery("SELECT numtren,pk,velocidad,nombre,llega,sale FROM horariotren where numtren =? order by pk asc", new String[]{numtren});
		        }
	            // A train with no horariotren row gets a card with no rows.
	            if (cursor2.moveToFirst())
	            do { String pk = cursor2.getString(1);
	            String velocidad = cursor2.getString(2);
	            String nombre = cursor2.getString(3);
	            String llega = cursor2.getString(4);
	            String sale = cursor2.getString(5);
	            // Five cells per stop match the five headings, so each stop fills exactly one row.
	            tablaT0.addCell(new Phrase(llega, bf5));
				tablaT0.addCell(new Phrase(sale, bf5));
				tablaT0.addCell(new Phrase(nombre, bf5));
				tablaT0.addCell(new Phrase("  " , bf5));
				tablaT0.addCell(new Phrase("  " , bf5));
	            }while (cursor2.moveToNext());            	
	            cursor2.close();
	            mydb.close(); 
	            PdfPCell cellsobre0 = new PdfPCell(new Phrase("NOTAS: ",bf1));cellsobre0.setBorder(Rectangle.BOTTOM);cellsobre0.setColspan(5);
	            PdfPCell cellsobre = new PdfPCell(new Phrase(" ",bf1));cellsobre.setBorder(Rectangle.BOTTOM);cellsobre.setColspan(5);
	            // One NOTAS line and eight ruled blank lines, each spanning all five columns with
	            // only a bottom border.
	            tablaT0.addCell(cellsobre0);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);
	            tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);
				tablaT1.addCell(tablaT0);
			} while (allrows1.moveToNext());
		}allrows1.close(); mydb.close();      
		// iText does not draw an incomplete last row, so completeRow fills it with default cells;
		// without it, a final row holding one or two cards would be dropped.
		tablaT1.completeRow();
		documento.add(tablaT1);
	}
	
	/**
	 * Same card grid as Trenes, one card per matching train and in the same station order, but the
	 * number, origin, destination and times are left blank; only station names are printed.
	 */
	private void TrenesBlanco() throws DocumentException {
		documento.newPage();
		 micolor=WebColors.getRGBColor("#D8D8D8");
		 micolorblanco=WebColors.getRGBColor("#FFFFFF");

		PdfPTable tablaT1 = new PdfPTable(3);
		tablaT1.setWidthPercentage(70);	
		tablaT1.setWidths(new float[]{1,1,1});
		tablaT1.getDefaultCell().setBorderWidth(1);
		tablaT1.setHorizontalAlignment(Element.ALIGN_CENTER);

		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
		// Same train selection as Trenes, so both grids have the same number of cards.
		Cursor allrows1 = mydb.rawQuery("SELECT numtren,origen,destino,tipo,velocidad,h_sal,h_lleg,paradas FROM trenes where "+"numtren >='500'"+ " group by numtren",null);
		if (allrows1.moveToFirst()) {
			do { 					
				String numtren = allrows1.getString(0);
				String tren="TREN _______";				
				String tipo = allrows1.getString(3);				
				String origen = allrows1.getString(1);				
				String destino = allrows1.getString(2);				
				PdfPTable tablaT0 = new PdfPTable(5);
				tablaT0.setWidthPercentage(100);
				tablaT0.setWidths(new float[]{2,2,4.5f,2,2});
				tablaT0.getDefaultCell().setBorder(0);
				PdfPCell cell2 = new PdfPCell(new Phrase(tren,bf3));
				cell2.setColspan(5);cell2.setHorizontalAlignment(Element.ALIGN_CENTER);cell2.setBorder(Rectangle.NO_BORDER);
				PdfPCell cell3 = new PdfPCell(new Phrase(" ",bf3));
				cell3.setColspan(5);cell3.setBorder(Rectangle.NO_BORDER);
				tablaT0.addCell(cell2);
				PdfPCell cell4 = new PdfPCell(new Phrase("Agente Tren ________",bf1));
				cell4.setBackgroundColor(micolor);cell4.setHorizontalAlignment(Element.ALIGN_LEFT);cell4.setColspan(5);
				PdfPCell cell4a = new PdfPCell(new Phrase("Clase: ________",bf1));
				cell4a.setBackgroundColor(micolor);cell4a.setHorizontalAlignment(Element.ALIGN_LEFT);cell4a.setColspan(5);
				PdfPCell cell5 = new PdfPCell(new Phrase("Origen : ____________",bf2b));
				PdfPCell cell6 = new PdfPCell(new Phrase("Destino: ____________",bf2b));	
				cell5.setColspan(5);cell6.setColspan(5);cell5.setBorder(Rectangle.NO_BORDER);cell6.setBorder(Rectangle.NO_BORDER);
				tablaT0.addCell(cell5);
				tablaT0.addCell(cell6);
				tablaT0.addCell(cell3);
				tablaT0.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);tablaT0.getDefaultCell().setBorder(Rectangle.BOX);
				tablaT0.addCell(new Phrase("LL", bf4));tablaT0.addCell(new Phrase("SA", bf4));tablaT0.addCell(new Phrase("Estación", bf4));
				tablaT0.addCell(new Phrase("Vg.", bf4));tablaT0.addCell(new Phrase("UV.", bf4));
				tablaT0.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
	            Cursor cursor2;
	            if(Integer.valueOf(numtren)%2==0){
		            cursor2 = mydb.rawQuery("SELECT numtren,pk,velocidad,nombre,llega,sale FROM horariotren where numtren =? order by pk desc", new String[]{numtren});
		        }else {
		        	 cursor2 = mydb.rawQuery("SELECT numtren,pk,velocidad,nombre,llega,sale FROM horariotren where numtren =? order by pk asc", new String[]{numtren});
		        }
	            if (cursor2.moveToFirst())
	            do { String pk = cursor2.getString(1);
	            String velocidad = cursor2.getString(2);
	            String nombre = cursor2.getString(3);
	            String llega = cursor2.getString(4);
	            String sale = cursor2.getString(5);
	            // Arrival and departure are left blank for writing in; llega and sale are read but
	            // not printed.
	            tablaT0.addCell(new Phrase(" ", bf5));
				tablaT0.addCell(new Phrase(" ", bf5));
				tablaT0.addCell(new Phrase(nombre, bf5));
				tablaT0.addCell(new Phrase("  " , bf5));
				tablaT0.addCell(new Phrase("  " , bf5));
	            }while (cursor2.moveToNext());            	
	            cursor2.close();
	            mydb.close(); 
	            PdfPCell cellsobre0 = new PdfPCell(new Phrase("NOTAS: ",bf1));cellsobre0.setBorder(Rectangle.BOTTOM);cellsobre0.setColspan(5);
	            PdfPCell cellsobre = new PdfPCell(new Phrase(" ",bf1));cellsobre.setBorder(Rectangle.BOTTOM);cellsobre.setColspan(5);
	            tablaT0.addCell(cellsobre0);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);
	            tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);tablaT0.addCell(cellsobre);
				tablaT1.addCell(tablaT0);
			} while (allrows1.moveToNext());
		}allrows1.close(); mydb.close();      
		tablaT1.completeRow();
		documento.add(tablaT1);
	}

	/**
	 * Background task that writes the three PDFs. Its ProgressDialog is built when the task object
	 * is created in onCreate, on the UI thread.
	 */
	private class Generar extends AsyncTask<String, Void, Boolean>{
		private ProgressDialog dialog = new ProgressDialog(Sesion2Pdf.this);
		@Override protected void onPreExecute(){dialog.setMessage(getString(R.string.generandoespere));dialog.show();}
		/**
		 * Each export sits in its own try, so a checked exception in one is printed, the next
		 * export still runs and the result stays true. An unchecked exception instead reaches the
		 * outer catch, returns false and skips every later export. Example: a NullPointerException
		 * inside exportarblanco means neither exportarviajeros nor exportar runs.
		 */
		@Override protected Boolean doInBackground(String... args) {
			Boolean b = false ;
			try { 
				try {
					exportarblanco();		  
				} catch (MalformedURLException e) {e.printStackTrace(); } catch (DocumentException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
				try {
					exportarviajeros();		  
				} catch (MalformedURLException e) {e.printStackTrace(); } catch (DocumentException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
				try {
					exportar();
				} catch (MalformedURLException e) {e.printStackTrace(); } catch (DocumentException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
				// Reached even after a checked exception was printed above, so true only means
				// that no unchecked exception escaped.
				b = true;
			} catch (Exception e) {b = false;}
			return b;
		}
		/**
		 * The toast, finish and move to Documentos run only while the dialog is still showing,
		 * and the move to Documentos only on success.
		 */
		@Override protected void onPostExecute(Boolean success){
			if(dialog.isShowing()) {
				dialog.dismiss();
				if (!success) {
					Toast.makeText(getApplicationContext(), "Error al generar " + NOMBRE_DOCUMENTO, Toast.LENGTH_LONG).show();
					finish();
					return;
				}

				Toast.makeText(getApplicationContext(), getString(R.string.ficherocreadoSESIONES), Toast.LENGTH_LONG).show();
				finish();
				// finish only schedules the activity to close, so starting Documentos right after
				// it still works.
				Intent doc = new Intent(Sesion2Pdf.this, Documentos.class);
				startActivity(doc);
			}
		}	 
	}
	/**
	 * Prints billing cards for each facturaciones row whose cargamento appears in sesiones. A
	 * front card shows cargo, image, route, wagon count and type; a back card, rotated 180
	 * degrees, shows the origin station and the DEVOLVER VACIO label. Up to nine cards go into two
	 * three-by-three grids, fronts on one page and backs on the next. Slots without a row stay as
	 * empty cells, so both grids are always complete.
	 */
	private void Facturaciones() throws DocumentException, MalformedURLException,	IOException {
		BaseColor c_cab=WebColors.getRGBColor("#21610B");
		BaseColor c_cabR=WebColors.getRGBColor("#A4A4A4");
		@SuppressWarnings("unused")
		BaseColor c_cabN=WebColors.getRGBColor("#B40404");
		
		Font t1 = new Font(FontFamily.TIMES_ROMAN,16,Font.BOLD);
		t1.setColor(BaseColor.WHITE);
		Font t1N = new Font(FontFamily.TIMES_ROMAN,14,Font.BOLD);
		t1N.setColor(BaseColor.BLACK);
		Font t1p = new Font(FontFamily.TIMES_ROMAN,14,Font.BOLD);
		t1p.setColor(BaseColor.WHITE);
		Font t1b = new Font(FontFamily.TIMES_ROMAN,16,Font.BOLD);
		t1b.setColor(BaseColor.BLACK);
		Font t2b = new Font(FontFamily.TIMES_ROMAN,10,Font.BOLD);
		Font t2 = new Font(FontFamily.TIMES_ROMAN,10,Font.NORMAL);		
		
		PdfPTable TablaFacturaciones = new PdfPTable(3);
		float[] anchoCeldasX = {1,1,1};
		TablaFacturaciones.setWidthPercentage(65);
		TablaFacturaciones.setWidths(anchoCeldasX);
		TablaFacturaciones.getDefaultCell().setBorderWidth(1);	
		TablaFacturaciones.setHorizontalAlignment(Element.ALIGN_CENTER);
		PdfPTable TablaFacturaciones2 = new PdfPTable(3);
		TablaFacturaciones2.setWidthPercentage(65);
		TablaFacturaciones2.setWidths(anchoCeldasX);
		TablaFacturaciones2.getDefaultCell().setBorderWidth(1);	
		TablaFacturaciones2.setHorizontalAlignment(Element.ALIGN_CENTER);
		PdfPCell rotCel10 =new PdfPCell(new Phrase(""));PdfPCell rotCel20 =new PdfPCell(new Phrase(""));PdfPCell rotCel30 =new PdfPCell(new Phrase(""));
		PdfPCell rotCel40 =new PdfPCell(new Phrase(""));PdfPCell rotCel50 =new PdfPCell(new Phrase(""));PdfPCell rotCel60 =new PdfPCell(new Phrase(""));
		PdfPCell rotCel70 =new PdfPCell(new Phrase(""));PdfPCell rotCel80 =new PdfPCell(new Phrase(""));PdfPCell rotCel90 =new PdfPCell(new Phrase(""));
		PdfPCell rotCel1 =new PdfPCell(new Phrase(""));PdfPCell rotCel2 =new PdfPCell(new Phrase(""));PdfPCell rotCel3 =new PdfPCell(new Phrase(""));
		PdfPCell rotCel4 =new PdfPCell(new Phrase(""));PdfPCell rotCel5 =new PdfPCell(new Phrase(""));PdfPCell rotCel6 =new PdfPCell(new Phrase(""));
		PdfPCell rotCel7 =new PdfPCell(new Phrase(""));PdfPCell rotCel8 =new PdfPCell(new Phrase(""));PdfPCell rotCel9 =new PdfPCell(new Phrase(""));
		
		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
		// SELECT * is read by position below, so the code relies on the facturaciones column order
		// (1 cargamento through 8 tipo).
		Cursor frows = mydb.rawQuery("SELECT * FROM facturaciones where cargamento in (select cargamento from sesiones)", null);
		int contador=1;
		int total=0;
		if (frows.moveToFirst()) {
			total=frows.getCount();	
			System.out.println("Total facturaciones= "+total);
			do {
		    System.out.println("contador facturaciones= "+contador);		
			
			String cargamento = frows.getString(1);
			String desde = frows.getString(2);
			String hasta = frows.getString(3);	
			String docu = frows.getString(4);
			String ruta_imagen = frows.getString(5);			
			String num_vags = frows.getString(6);
			String carga = frows.getString(7);	
			String tipo = frows.getString(8);	
			
			// Front card: a two-column table whose cells mostly span both columns; only the wagon
			// count and type labels sit beside their values.
			PdfPTable tablaT0 = new PdfPTable(2);
			float[] anchoCeldas = {1,1};
			tablaT0.setWidthPercentage(25);
			tablaT0.setWidths(anchoCeldas);
			tablaT0.getDefaultCell().setBorder(0);
			PdfPCell cell1 = new PdfPCell(new Phrase(cargamento,t1));	
			cell1.setHorizontalAlignment(Element.ALIGN_CENTER);cell1.setFixedHeight(40);cell1.setColspan(2);
			cell1.setBackgroundColor(c_cab);
			cell1.setBorder(Rectangle.NO_BORDER);
			tablaT0.addCell(cell1);

			// ruta_imagen must name a decodable image; otherwise decodeFile returns null and
			// compress throws.
			Bitmap bitmap = BitmapFactory.decodeFile(ruta_imagen);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Image imagen = Image.getInstance(stream.toByteArray());
			PdfPCell cell2 = new PdfPCell(imagen, true);
			cell2.setHorizontalAlignment(Element.ALIGN_CENTER);cell2.setFixedHeight(50);cell2.setColspan(2);
			cell2.setBorder(Rectangle.NO_BORDER);
			tablaT0.addCell(cell2);		
			PdfPCell cell31 = new PdfPCell(new Phrase(hasta,t1));
			cell31.setBackgroundColor(c_cab);cell31.setColspan(2);
			cell31.setHorizontalAlignment(Element.ALIGN_CENTER);cell31.setBorder(Rectangle.NO_BORDER);cell31.setFixedHeight(30);
			tablaT0.addCell(cell31);
			PdfPCell cell41=new PdfPCell(new Phrase(" ORIGEN :",t2b));
			cell41.setColspan(2);
			PdfPCell cell4d=new PdfPCell(new Phrase(" "+desde,t2));
			cell4d.setColspan(2);cell41.setBorder(Rectangle.NO_BORDER);cell4d.setBorder(Rectangle.NO_BORDER);
			PdfPCell cell5=new PdfPCell(new Phrase(" DESTINO:",t2b));
			cell5.setColspan(2);
			PdfPCell cell5d=new PdfPCell(new Phrase(" "+hasta,t2));
			cell5d.setColspan(2);cell5.setBorder(Rectangle.NO_BORDER);cell5d.setBorder(Rectangle.NO_BORDER);
			PdfPCell cell6 = new PdfPCell(new Phrase(" Nº VAGS:",t2b));
			PdfPCell cell7 = new PdfPCell(new Phrase(" Tipo VG:",t2b));
			PdfPCell cell6d=new PdfPCell(new Phrase(" "+num_vags,t2));
			PdfPCell cell7d=new PdfPCell(new Phrase(" "+tipo,t2));
			cell6.setBorder(Rectangle.NO_BORDER);cell6d.setBorder(Rectangle.NO_BORDER);cell7.setBorder(Rectangle.NO_BORDER);cell7d.setBorder(Rectangle.NO_BORDER);
			PdfPCell cell8=new PdfPCell(new Phrase(" CARGA:",t2b));
			cell8.setColspan(2);
			PdfPCell cell9=new PdfPCell(new Phrase(" "+carga,t2));
			cell9.setColspan(2);
			PdfPCell cell10=new PdfPCell(new Phrase(" ",t2b));
			cell10.setColspan(2);			
			cell41.setHorizontalAlignment(Element.ALIGN_LEFT);cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell6.setHorizontalAlignment(Element.ALIGN_LEFT);cell7.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell4d.setHorizontalAlignment(Element.ALIGN_LEFT);cell5d.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell6d.setHorizontalAlignment(Element.ALIGN_LEFT);cell7d.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell8.setHorizontalAlignment(Element.ALIGN_LEFT);cell9.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell10.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell8.setBorder(Rectangle.NO_BORDER);cell9.setBorder(Rectangle.NO_BORDER);cell10.setBorder(Rectangle.NO_BORDER);
			tablaT0.addCell(cell41);tablaT0.addCell(cell4d);
			tablaT0.addCell(cell5);tablaT0.addCell(cell5d);
			tablaT0.addCell(cell6);tablaT0.addCell(cell6d);
			tablaT0.addCell(cell7);tablaT0.addCell(cell7d);		
			tablaT0.addCell(cell8);tablaT0.addCell(cell9);tablaT0.addCell(cell10);
			// Reverso de la ficha: devolución en vacío
			PdfPTable tablaT0R = new PdfPTable(2);
			float[] anchoCeldasR = {1,1};
			tablaT0R.setWidthPercentage(25);
			tablaT0R.setWidths(anchoCeldasR);
			tablaT0R.getDefaultCell().setBorder(0);
			PdfPCell cell1R = new PdfPCell(new Phrase(" MATERIAL VACIO ",t1p));
			cell1R.setHorizontalAlignment(Element.ALIGN_CENTER);cell1R.setFixedHeight(40);cell1R.setColspan(2);
			cell1R.setBackgroundColor(c_cabR);
			cell1R.setBorder(Rectangle.NO_BORDER);
			tablaT0R.addCell(cell1R);
			// The same Image object is used on both sides of the card.
			PdfPCell cell2R = new PdfPCell(imagen, true);
			cell2R.setHorizontalAlignment(Element.ALIGN_CENTER);cell2R.setFixedHeight(60);cell2R.setColspan(2);
			cell2R.setBorder(Rectangle.NO_BORDER);
			tablaT0R.addCell(cell2R);		
			PdfPCell cell3R = new PdfPCell(new Phrase(desde,t1));
			cell3R.setBackgroundColor(c_cabR);cell3R.setColspan(2);
			cell3R.setHorizontalAlignment(Element.ALIGN_CENTER);cell3R.setBorder(Rectangle.NO_BORDER);cell3R.setFixedHeight(30);
			tablaT0R.addCell(cell3R);
			PdfPCell cell5R=new PdfPCell(new Phrase(" ",t2b));
			cell5R.setColspan(2);
			PdfPCell cell5dR=new PdfPCell(new Phrase("DEVOLVER VACIO",t1N));
			cell5dR.setColspan(2);cell5dR.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell5R.setBorder(Rectangle.NO_BORDER);cell5dR.setBorder(Rectangle.NO_BORDER);
			PdfPCell cell4R=new PdfPCell(new Phrase(" ",t2b));
			cell4R.setColspan(2);
			PdfPCell cell4dR=new PdfPCell(new Phrase("  ",t2));
			cell4dR.setColspan(2);
			cell4R.setBorder(Rectangle.NO_BORDER);cell4dR.setBorder(Rectangle.NO_BORDER);
			PdfPCell cell6R = new PdfPCell(new Phrase(" Nº VAGS:",t2b));
			cell6.setColspan(2);
			PdfPCell cell6dR=new PdfPCell(new Phrase(" "+num_vags,t2));
			cell6d.setColspan(2);
			cell6R.setBorder(Rectangle.NO_BORDER);cell6dR.setBorder(Rectangle.NO_BORDER);
			PdfPCell cell7R = new PdfPCell(new Phrase(" Tipo VG:",t2b));
			cell7.setColspan(2);
			PdfPCell cell7dR=new PdfPCell(new Phrase(" "+tipo,t2));
			cell7d.setColspan(2);
			cell7R.setBorder(Rectangle.NO_BORDER);cell7dR.setBorder(Rectangle.NO_BORDER);
			PdfPCell cell8R=new PdfPCell(new Phrase(" CARGA:",t2b));
			cell8R.setColspan(2);
			PdfPCell cell9R=new PdfPCell(new Phrase("  ",t2));
			cell9R.setColspan(2);					
			cell4R.setHorizontalAlignment(Element.ALIGN_LEFT);cell5R.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell6R.setHorizontalAlignment(Element.ALIGN_LEFT);cell7R.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell4dR.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell6dR.setHorizontalAlignment(Element.ALIGN_LEFT);cell7dR.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell8R.setHorizontalAlignment(Element.ALIGN_LEFT);cell9R.setHorizontalAlignment(Element.ALIGN_LEFT);			
			cell8R.setBorder(Rectangle.NO_BORDER);cell9R.setBorder(Rectangle.NO_BORDER);
			tablaT0R.addCell(cell5R);tablaT0R.addCell(cell5dR);
			tablaT0R.addCell(cell4dR);
			tablaT0R.addCell(cell6R);tablaT0R.addCell(cell6dR);
			tablaT0R.addCell(cell7R);tablaT0R.addCell(cell7dR);		
			tablaT0R.addCell(cell8R);tablaT0R.addCell(cell9R);
			// contador picks the slot for rows 1 to 9. From the tenth row on no case matches, so
			// those cards are built but not placed.
			switch (contador){
				case 1:
					rotCel10 = new PdfPCell(tablaT0);
					rotCel10.setRotation(0);
					rotCel1 = new PdfPCell(tablaT0R);
					rotCel1.setRotation(180);
					break;
				case 2:
					rotCel20 = new PdfPCell(tablaT0);
					rotCel20.setRotation(0);
					rotCel2 = new PdfPCell(tablaT0R);
					rotCel2.setRotation(180);
					break;
				case 3:
					rotCel30 = new PdfPCell(tablaT0);
					rotCel30.setRotation(0);
					rotCel3 = new PdfPCell(tablaT0R);
					rotCel3.setRotation(180);
					break;
				case 4:
					rotCel40 = new PdfPCell(tablaT0);
					rotCel40.setRotation(0);
					rotCel4 = new PdfPCell(tablaT0R);
					rotCel4.setRotation(180);
					break;
				case 5:
					rotCel50 = new PdfPCell(tablaT0);
					rotCel50.setRotation(0);
					rotCel5 = new PdfPCell(tablaT0R);
					rotCel5.setRotation(180);
					break;
				case 6:
					rotCel60 = new PdfPCell(tablaT0);
					rotCel60.setRotation(0);
					rotCel6 = new PdfPCell(tablaT0R);
					rotCel6.setRotation(180);
					break;
				case 7:
					rotCel70 = new PdfPCell(tablaT0);
					rotCel70.setRotation(0);
					rotCel7 = new PdfPCell(tablaT0R);
					rotCel7.setRotation(180);
					break;
				case 8:
					rotCel80 = new PdfPCell(tablaT0);
					rotCel80.setRotation(0);
					rotCel8 = new PdfPCell(tablaT0R);
					rotCel8.setRotation(180);
					break;
				case 9:
					rotCel90 = new PdfPCell(tablaT0);
					rotCel90.setRotation(0);
					rotCel9 = new PdfPCell(tablaT0R);
					rotCel9.setRotation(180);
					break;
			}
		contador++;	
		System.out.println("CONTADOR= "+contador);
   		}while (frows.moveToNext());
		}
		frows.close();	
		mydb.close();		
		// Fronts go in order 1 to 9. Backs reverse each row of three (3 2 1, 6 5 4, 9 8 7), so
		// back k sits in the mirrored column of front k.
		TablaFacturaciones.addCell(rotCel10);TablaFacturaciones2.addCell(rotCel3);
		TablaFacturaciones.addCell(rotCel20);TablaFacturaciones2.addCell(rotCel2);
		TablaFacturaciones.addCell(rotCel30);TablaFacturaciones2.addCell(rotCel1);
		TablaFacturaciones.addCell(rotCel40);TablaFacturaciones2.addCell(rotCel6);
		TablaFacturaciones.addCell(rotCel50);TablaFacturaciones2.addCell(rotCel5);
		TablaFacturaciones.addCell(rotCel60);TablaFacturaciones2.addCell(rotCel4);
		TablaFacturaciones.addCell(rotCel70);TablaFacturaciones2.addCell(rotCel9);
		TablaFacturaciones.addCell(rotCel80);TablaFacturaciones2.addCell(rotCel8);
		TablaFacturaciones.addCell(rotCel90);TablaFacturaciones2.addCell(rotCel7);
		TablaFacturaciones.completeRow();
		TablaFacturaciones2.completeRow();
		documento.add(TablaFacturaciones);
		/*Segunda parte (siguiente página) Facturaciones Vuelta*/		
		documento.newPage();
		documento.setPageSize(PageSize.A4);
		documento.setMargins(22, 20, 20, 20); 			
		documento.add(TablaFacturaciones2);	
	}
	/**
	 * Prints one small card per wagon: for each sesiones row, num_vags cards go into a four-column
	 * grid. A card's top half shows the destination and cargo with badge 1. The bottom half,
	 * rotated 180 degrees, shows the origin, VACIO and badge 2. Destination and origin are cut to
	 * 10 characters and cargo to 12.
	 */
	private void Waybills() throws DocumentException, MalformedURLException,	IOException {
		Font t1N = new Font(FontFamily.TIMES_ROMAN,14,Font.BOLD);
		t1N.setColor(BaseColor.BLACK);
		Font t1Nw = new Font(FontFamily.TIMES_ROMAN,14,Font.BOLD);
		t1Nw.setColor(BaseColor.WHITE);
		Paragraph inst = new Paragraph("Fichas para facturaciones por vehículo.", bf);  inst.setAlignment(Element.ALIGN_CENTER);
		Paragraph inst2 = new Paragraph(" ", bf);  inst2.setAlignment(Element.ALIGN_CENTER);
		documento.add(inst);documento.add(inst2);
		PdfPTable tabla0 = new PdfPTable(4);
		tabla0.setWidthPercentage(86);
        tabla0.getDefaultCell().setBorderWidth(1);
        tabla0.setWidths(new float[]{1,1,1,1});
		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
		// Columns are read by position: 0 num_vags, 1 hasta, 2 cargamento, 3 fact, 4 desde.
		Cursor row = mydb.rawQuery("SELECT num_vags,hasta,cargamento,fact,desde FROM sesiones", null);
		if (row.moveToFirst()) {
		do{
			String h = row.getString(1);
			if(h.length()>=10){h=row.getString(1).substring(0, 10);}
			String c = row.getString(2);
			if(c.length()>=12){c=row.getString(2).substring(0, 12);}
			String fact = row.getString(3);
			String d = row.getString(4);
			if(d.length()>=10){d=row.getString(4).substring(0, 10);}
			// row2 only checks that some sesiones row has this fact; the card count still comes
			// from num_vags of the outer row. Example: a session with num_vags 3 gives three
			// identical cards.
			Cursor row2 = mydb.rawQuery("SELECT num_vags FROM sesiones where fact=?", new String[]{String.valueOf(fact)});
			if (row2.moveToFirst()) {
			String hay = row.getString(0);
			// Integer.valueOf needs num_vags to be a decimal string; 0 or a negative value gives
			// no cards.
			for (int f=1;f<=Integer.valueOf(hay);f++){							
			PdfPTable tabla1 = new PdfPTable(3);
			tabla1.setWidthPercentage(100);
			tabla1.getDefaultCell().setBorder(1);	
			tabla1.setWidths(new float[]{1,8,1});
			PdfPCell celda1 = new  PdfPCell(new Phrase("  "));
			PdfPCell celda2 = new PdfPCell(new Phrase("A: "+h,t1N));
			PdfPCell celda2d = new PdfPCell(new Phrase("1",t1Nw));celda2d.setBackgroundColor(c_cab1);
			PdfPCell celda4 = new PdfPCell(new Phrase(c,t1N));
			celda1.setHorizontalAlignment(Element.ALIGN_LEFT);celda2.setHorizontalAlignment(Element.ALIGN_LEFT);celda2d.setHorizontalAlignment(Element.ALIGN_RIGHT);celda4.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda1.setBorder(Rectangle.NO_BORDER);celda2.setBorder(Rectangle.NO_BORDER);celda2d.setBorder(Rectangle.NO_BORDER);celda4.setBorder(Rectangle.NO_BORDER);			
			celda2.setColspan(2);celda1.setColspan(3);celda4.setColspan(3);
			tabla1.addCell(celda2);tabla1.addCell(celda2d);tabla1.addCell(celda1);tabla1.addCell(celda4);tabla1.addCell(celda1);
			PdfPCell celda2R = new PdfPCell(new Phrase("A: "+d,t1N));
			PdfPCell celda2Rd = new PdfPCell(new Phrase("2",t1Nw));celda2Rd.setBackgroundColor(c_cab2);
			PdfPCell celda4R = new PdfPCell(new Phrase("VACIO",t1N));
			celda2R.setHorizontalAlignment(Element.ALIGN_LEFT);celda2Rd.setHorizontalAlignment(Element.ALIGN_RIGHT);celda4R.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda2R.setBorder(Rectangle.NO_BORDER);celda2Rd.setBorder(Rectangle.NO_BORDER);celda4R.setBorder(Rectangle.NO_BORDER);			
			celda2R.setColspan(2);celda1.setColspan(3);celda4R.setColspan(3);
			celda2Rd.setRotation(180);celda2R.setRotation(180);celda4R.setRotation(180);
			// In the rotated half the badge cell comes before the text, the reverse of the top
			// row, so it ends up on the right once the card is turned round.
			tabla1.addCell(celda1);tabla1.addCell(celda4R);tabla1.addCell(celda1);
			tabla1.addCell(celda2Rd);tabla1.addCell(celda2R);
			tabla0.addCell(tabla1);							
			}row2.close();
			}
		} while (row.moveToNext());   
		}tabla0.completeRow();
		row.close();
		mydb.close();
		documento.add(tabla0);
	}
	/**
	 * Same per-wagon card count and layout as Waybills, driven by the same sesiones rows, but
	 * destination, origin and cargo are printed as blanks to fill in.
	 */
	private void WaybillsBlanco() throws DocumentException, MalformedURLException,	IOException {
		Font t1N = new Font(FontFamily.TIMES_ROMAN,14,Font.BOLD);
		t1N.setColor(BaseColor.BLACK);
		Font t1Nw = new Font(FontFamily.TIMES_ROMAN,14,Font.BOLD);
		t1Nw.setColor(BaseColor.WHITE);
		Paragraph inst = new Paragraph("Fichas para facturaciones por vehículo.", bf);  inst.setAlignment(Element.ALIGN_CENTER);
		Paragraph inst2 = new Paragraph(" ", bf);  inst2.setAlignment(Element.ALIGN_CENTER);
		documento.add(inst);documento.add(inst2);
		PdfPTable tabla0 = new PdfPTable(4);
		tabla0.setWidthPercentage(86);
        tabla0.getDefaultCell().setBorderWidth(1);
        tabla0.setWidths(new float[]{1,1,1,1});
		mydb = openOrCreateDatabase(DBNAME,SQLiteDatabase.OPEN_READWRITE, null);
		Cursor row = mydb.rawQuery("SELECT num_vags,hasta,cargamento,fact,desde FROM sesiones", null);
		if (row.moveToFirst()) {
		do{
			String h = row.getString(1);
			if(h.length()>=10){h=row.getString(1).substring(0, 10);}
			String c = row.getString(2);
			if(c.length()>=12){c=row.getString(2).substring(0, 12);}
			String fact = row.getString(3);
			String d = row.getString(4);
			if(d.length()>=10){d=row.getString(4).substring(0, 10);}
			Cursor row2 = mydb.rawQuery("SELECT num_vags FROM sesiones where fact=?", new String[]{String.valueOf(fact)});
			if (row2.moveToFirst()) {
			String hay = row.getString(0);
			for (int f=1;f<=Integer.valueOf(hay);f++){							
			PdfPTable tabla1 = new PdfPTable(3);
			tabla1.setWidthPercentage(100);
			tabla1.getDefaultCell().setBorder(1);	
			tabla1.setWidths(new float[]{1,8,1});
			PdfPCell celda1 = new  PdfPCell(new Phrase("  "));
			// Blank fill-in lines replace the destination and cargo.
			PdfPCell celda2 = new PdfPCell(new Phrase("A: __________",t1N));
			PdfPCell celda2d = new PdfPCell(new Phrase("1",t1Nw));celda2d.setBackgroundColor(c_cab1);
			PdfPCell celda4 = new PdfPCell(new Phrase("Carga: _________",t1N));
			celda1.setHorizontalAlignment(Element.ALIGN_LEFT);celda2.setHorizontalAlignment(Element.ALIGN_LEFT);celda2d.setHorizontalAlignment(Element.ALIGN_RIGHT);celda4.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda1.setBorder(Rectangle.NO_BORDER);celda2.setBorder(Rectangle.NO_BORDER);celda2d.setBorder(Rectangle.NO_BORDER);celda4.setBorder(Rectangle.NO_BORDER);			
			celda2.setColspan(2);celda1.setColspan(3);celda4.setColspan(3);
			tabla1.addCell(celda2);tabla1.addCell(celda2d);tabla1.addCell(celda1);tabla1.addCell(celda4);tabla1.addCell(celda1);
			PdfPCell celda2R = new PdfPCell(new Phrase("A: __________",t1N));
			PdfPCell celda2Rd = new PdfPCell(new Phrase("2",t1Nw));celda2Rd.setBackgroundColor(c_cab2);
			PdfPCell celda4R = new PdfPCell(new Phrase("VACIO",t1N));
			celda2R.setHorizontalAlignment(Element.ALIGN_LEFT);celda2Rd.setHorizontalAlignment(Element.ALIGN_RIGHT);celda4R.setHorizontalAlignment(Element.ALIGN_CENTER);
			celda2R.setBorder(Rectangle.NO_BORDER);celda2Rd.setBorder(Rectangle.NO_BORDER);celda4R.setBorder(Rectangle.NO_BORDER);			
			celda2R.setColspan(2);celda1.setColspan(3);celda4R.setColspan(3);
			celda2Rd.setRotation(180);celda2R.setRotation(180);celda4R.setRotation(180);
			tabla1.addCell(celda1);tabla1.addCell(celda4R);tabla1.addCell(celda1);
			tabla1.addCell(celda2Rd);tabla1.addCell(celda2R);
			tabla0.addCell(tabla1);							
			}row2.close();
			}
		} while (row.moveToNext());   
		}tabla0.completeRow();
		row.close();
		mydb.close();
		documento.add(tabla0);
	}
	
	/**
	 * Cell event that, when iText lays the cell out, adds a combo-box field covering the cell to
	 * the parent field selectGroup. The exports and options arrays become the field's export
	 * values and visible choices.
	 */
	class SelectCellEvent implements PdfPCellEvent {
        protected PdfFormField selectGroup;
        protected String name;
        protected String[] exports;
        protected String[] options;
		protected BaseFont font;
		
        public SelectCellEvent(PdfFormField selectGroup, String name, String[] exports,String[] options) throws DocumentException, IOException {
            this.selectGroup = selectGroup;
            this.name = name;
            this.exports = exports;
            this.options = options;
            // Times-Roman with the CP1250 encoding, not embedded, with subsetting turned off.
            this.font = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1250, false);
            this.font.setSubset(false);
        }
 
        @Override
        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
            PdfWriter writer = canvases[0].getPdfWriter();
            TextField tf = new TextField(writer, position, name);
            tf.setFont(font);
            tf.setBorderStyle(PdfBorderDictionary.STYLE_BEVELED);
            // The field shows on screen but is left out when the PDF is printed.
            tf.setVisibility(TextField.VISIBLE_BUT_DOES_NOT_PRINT);
            tf.setBorderColor(BaseColor.GRAY);
            tf.setChoiceExports(exports);
            tf.setChoices(options);
            tf.setAlignment(Element.ALIGN_CENTER);
            
            try {
                selectGroup.addKid(tf.getComboField());
            } catch (Exception e) {
                // cellLayout cannot throw checked exceptions, so failures are wrapped in iText's
                // unchecked ExceptionConverter.
                throw new ExceptionConverter(e);
            }
        }
    }
	
	 /**
	  * Cell event that turns the cell into a fillable multiline text field named fieldname, set in
	  * 8-point text and prefilled with contenido. The field takes the cell's exact rectangle and
	  * is added through the writer of the document being drawn, so the same event class works in
	  * all three files. Two fields with the same name in one file show the same value.
	  */
	 class CeldaCampo implements PdfPCellEvent {
			protected String fieldname;
			protected String contenido;

			public CeldaCampo(String fieldname,String contenido) {
				this.fieldname = fieldname;
				this.contenido = contenido;
			}

			@Override
			public void cellLayout(PdfPCell cell, Rectangle rectangle,
					PdfContentByte[] canvases) {

				// canvases[0] belongs to the writer that is rendering the table, so getPdfWriter
				// returns that document's writer.
				PdfWriter writer = canvases[0].getPdfWriter();
				com.itextpdf.text.pdf.TextField text = new TextField(writer,
						rectangle, fieldname);
				text.setFontSize(8);
				text.setText(contenido);
				text.setOptions(TextField.MULTILINE);
				try {
					writer.addAnnotation(text.getTextField());
				} catch (Exception e) {
					throw new ExceptionConverter(e);
				}
			}


	    }
	    
	 /**
	  * Cell event that draws a 10 by 10 point checkbox centred in the cell, with the on-value Yes.
	  * Example: a cell spanning x 100 to 140 and y 200 to 220 gives a box from 115 to 125 by 205
	  * to 215.
	  */
	 class CheckboxCellEvent implements PdfPCellEvent {
	        protected String name;
	 
	        public CheckboxCellEvent(String name) {
	            this.name = name;
	        }
 
	        @Override
	        public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
	            PdfWriter writer = canvases[0].getPdfWriter();
	            float x = (position.getLeft() + position.getRight()) / 2;
	            float y = (position.getTop() + position.getBottom()) / 2;
	            Rectangle rect = new Rectangle(x - 5, y - 5, x + 5, y + 5);
	            RadioCheckField checkbox = new RadioCheckField(writer, rect, name, "Yes");
	            try {
	                writer.addAnnotation(checkbox.getCheckField());
	            } catch (Exception e) {
                    throw new ExceptionConverter(e);
	            }
	        }
	    }

}
