/*
 * Produces a one-page-wide A4 timetable PDF of the trains for the station chosen in the app
 * preferences, then offers it to a PDF viewer through a chooser. onCreate reads the preferences
 * into fields (station, logo, company name), sets the fonts and grey colour, and only then calls
 * exportar, which depends on them. exportar creates four tables, lets consultarPasoTrenesShared
 * fill three of them from the PasoTrenes table in the app's SQLite database, and adds them to the
 * document in order. The PDF is written into Hokan/PasoTrenes, the same folder whose pictures
 * PasoTrenes2Pdf collects.
 */
package es.obvovia.sigmademo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

@SuppressLint("ShowToast")
public class PasoTrenesEnPdf extends Activity {

	

	/**
	 * Set in onCreate from the station; static, so every instance shares the name last assigned.
	 */
	private static String NOMBRE_DOCUMENTO;

	static String path = Environment.getExternalStorageDirectory().toString()+"/Hokan/PasoTrenes";
	static File directory = new File(path);
	

	Font bf, bf1, bf2;
	Document documento;
	PdfPTable tabla0, tabla001, tabla1, tabla01;
	BaseColor micolor;
	public int num_ses0;
	/**
	 * Station read from the preference key estacion_pt; it becomes the query parameter, part of
	 * the file name and the title text.
	 */
	static String v_fact1;
	String tren,tren_i,tren_p,llega,sale;
	String l_ll,l_sa,m_ll,m_sa,x_ll,x_sa,j_ll,j_sa,v_ll,v_sa;
	String fondo;

	/**
	 * exportar casts this to BitmapDrawable, so each value chosen in onCreate must be one.
	 */
	Drawable logo;


	
	int columnCount, rowCount;
	
	SQLiteDatabase mydb;
	
	@SuppressLint("SdCardPath")
	String DBNAME="/data/data/es.obvovia.sigmademo/databases/sigmademo.db";
	String Hokan;
	
	String nombre_empresa;
	String tit_mision2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {



		super.onCreate(savedInstanceState);
				

		
		// The file name follows the pattern Android uses for an app's default preferences, so
		// values saved there are read here.
		SharedPreferences sharedPref1 = getSharedPreferences("es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE);

		 final String nombreh = sharedPref1.getString("nombre_empresa", "Hokan Central");
		    
		    // Fields change only when the key exists; otherwise nombre_empresa and Hokan stay null
		    // and the fallback in nombreh goes unused.
		    if (sharedPref1.contains("nombre_empresa")){
			   nombre_empresa=nombreh;
			   Hokan=nombreh;
				       }


			// Value "fondo" selects the built-in drawable, any other value is taken as an image
			// path, and a path that cannot be decoded (createFromPath gives null) falls back to
			// the built-in drawable, as does a missing key.
			if(sharedPref1.contains("logotipo")){
			    
			    fondo = sharedPref1.getString("logotipo", "hokan");
			    
			    if(fondo.equals("fondo")){
			     logo=getResources().getDrawable(R.drawable.hokan);
			     
			    }else{logo=Drawable.createFromPath(fondo);
			     if(logo==null){logo=getResources().getDrawable(R.drawable.hokan);}}
			   
			    }else{logo=getResources().getDrawable(R.drawable.hokan);}
		    
		
		
		// Light grey used for header fills and the two train-number columns of each data row.
		micolor=WebColors.getRGBColor("#D8D8D8");
		

		v_fact1 = sharedPref1.getString("estacion_pt", "");

			
		// Example: station "Norte" gives PasoTrenes_Norte.pdf; an unset key gives PasoTrenes_.pdf
		// and a query for paradas = ''.
		NOMBRE_DOCUMENTO="PasoTrenes_"+v_fact1+".pdf";
		

		// Title, header and train-number, and timetable-value fonts, in that order.
		bf = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
		bf1 = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.BOLD);
		bf2 = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL);

		

		
		// Errors are only printed; the activity sets no layout, so nothing else is shown to the
		// user.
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
	
	
	

	public static File crearFichero(String nombreFichero) throws IOException {
		File fichero = null;
		if (directory != null) {
	
			fichero = new File(directory, nombreFichero);
		}
		return fichero;
	}
	

	private void exportar() throws DocumentException,
			MalformedURLException, IOException {
		

		 			
		documento = new Document(PageSize.A4);
		File f = crearFichero(NOMBRE_DOCUMENTO);
		
		
		// Creates or overwrites the PDF; throws if the Hokan/PasoTrenes folder does not exist.
		FileOutputStream ficheroPdf = new FileOutputStream(f.getAbsolutePath());
		

		PdfWriter writer = PdfWriter.getInstance(documento, ficheroPdf);
		documento.open();
		


		// Two equal borderless columns: title on the left, station on the right.
		tabla0 =new PdfPTable(2);
		tabla0.setWidthPercentage(100);
		tabla0.getDefaultCell().setBorder(0);
		tabla0.setWidths(new float[]{2, 2});
		tabla0.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
		
		// Seven equal columns at full width over fourteen equal columns below, so each header
		// spans exactly two sub-columns: TRENES over PAR/IMPAR, HORA and each weekday over
		// LLEGA/SALE.
		tabla001= new PdfPTable(7);
		tabla001.setWidthPercentage(100);
		tabla001.setWidths(new float[]{2, 2, 2 ,2, 2 ,2, 2});
		tabla001.getDefaultCell().setBorder(Rectangle.BOX);
		tabla001.getDefaultCell().setBackgroundColor(micolor);
		tabla001.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
		

		PdfPCell celda=new PdfPCell();
		celda.setBackgroundColor(micolor);
		celda.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda.setBorder(Rectangle.LEFT);
		
		tabla01=new PdfPTable(14);
		tabla01.setWidthPercentage(100);
		tabla01.setWidths(new float[]{1, 1, 1, 1, 1 , 1, 1 ,1, 1 ,1,1,1,1,1});
		tabla01.getDefaultCell().setBorder(Rectangle.BOX);
		tabla01.getDefaultCell().setBackgroundColor(micolor);
		tabla01.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
		
		// Same fourteen equal widths as tabla01, so data cells line up under the sub-headers.
		tabla1 = new PdfPTable(14);
		tabla1.setWidthPercentage(100);
		tabla1.setWidths(new float[]{1, 1, 1, 1, 1 , 1, 1 ,1, 1 ,1,1,1,1,1});
		tabla1.getDefaultCell().setBorder(Rectangle.BOX);
		tabla1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
		
		
		
	
			
				// Must run after the tables are configured and before they are added to the
				// document, since it fills them.
				consultarPasoTrenesShared();
			
			
			
		Bitmap bm = ((BitmapDrawable)logo).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] bitmapData = stream.toByteArray();

		Image foto = Image.getInstance(bitmapData);

		
		try {
			foto.scalePercent(0.2f);
			foto.setAlignment(Image.ALIGN_LEFT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		Paragraph emp = new Paragraph("PASO DE TRENES", bf);
		emp.setAlignment(Element.ALIGN_RIGHT);
		
		Paragraph mani = new Paragraph(v_fact1, bf);
		mani.setAlignment(Element.ALIGN_CENTER);
		
	
		tabla0.addCell(new Phrase(emp));
		tabla0.addCell(new Phrase(mani));
		

		// The order of these calls sets the vertical order: title, both header rows, then the data
		// rows.
		documento.add(tabla0);
		documento.add(tabla001);
		documento.add(tabla01);
		documento.add(tabla1);
	
		
		// Closing writes the PDF out; it has to happen before a viewer is asked to open it.
		documento.close();
		
		// Abro el documento
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Same path as f, since both use directory and NOMBRE_DOCUMENTO.
		File ff=new File(directory+"/"+NOMBRE_DOCUMENTO);
		System.out.println("FICHERO--->"+directory+"/"+NOMBRE_DOCUMENTO);
		intent.setDataAndType(Uri.fromFile(ff), "application/pdf");
		startActivity(Intent.createChooser(intent, getString(R.string.compartir)));
		
	}

	
	/**
	 * Fills the two header rows, one data row per matching database record, and three blank rows.
	 * Any failure inside the try closes the cursor and database and shows a short toast; the
	 * tables keep whatever was already added, and exportar goes on to write the PDF.
	 */
	private void consultarPasoTrenesShared() throws DocumentException{

	
	tabla001.addCell(new Phrase("TRENES", bf1));
	tabla001.addCell(new Phrase("HORA", bf1));
	tabla001.addCell(new Phrase("L", bf1));
	tabla001.addCell(new Phrase("M", bf1));
	tabla001.addCell(new Phrase("X", bf1));
	tabla001.addCell(new Phrase("J", bf1));
	tabla001.addCell(new Phrase("V", bf1));
	
	
	tabla01.addCell(new Phrase("PAR",bf2));
	tabla01.addCell(new Phrase("IMPAR",bf2));
	tabla01.addCell(new Phrase("LLEGA",bf2));
	tabla01.addCell(new Phrase("SALE",bf2));
	tabla01.addCell(new Phrase("LLEGA",bf2));
	tabla01.addCell(new Phrase("SALE",bf2));
	tabla01.addCell(new Phrase("LLEGA",bf2));
	tabla01.addCell(new Phrase("SALE",bf2));
	tabla01.addCell(new Phrase("LLEGA",bf2));
	tabla01.addCell(new Phrase("SALE",bf2));
	tabla01.addCell(new Phrase("LLEGA",bf2));
	tabla01.addCell(new Phrase("SALE",bf2));
	tabla01.addCell(new Phrase("LLEGA",bf2));
	tabla01.addCell(new Phrase("SALE",bf2));
	
	
	
	// Opened here and closed either after the blank rows or in the catch.
	mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
	Cursor resultSet = null;
	
	  try {
			
	
		  
		 
	
		  nombre_empresa=v_fact1;
		  
		  
		  // Rows for this station, sorted by the later of arrival and departure. SQLite's
		  // multi-argument max compares the values and gives NULL if either is NULL, and NULLs
		  // sort first in ascending order. Example: llega "08:10", sale "08:12" sorts by "08:12";
		  // text comparison keeps time order only for zero-padded times.
		  resultSet = mydb.rawQuery("select tren_p,tren_i,llega,sale,l_ll,l_sa,m_ll,m_sa,x_ll,x_sa,j_ll,j_sa,v_ll,v_sa from PasoTrenes where paradas=? order by max(llega,sale) asc", new String[]{v_fact1});
			
		  columnCount = resultSet.getColumnCount();	
		  rowCount = resultSet.getCount();
			
		   
			// moveToFirst is false on an empty result, so only the header and blank rows appear.
			if(resultSet.moveToFirst()){
			    do {
			       	    // The two train-number columns get grey fill and the header font, unlike
			       	    // the twelve time cells, which use tabla1's default cell: box border,
			       	    // centred, no fill.
			       	    PdfPCell pdfc = new PdfPCell(new Phrase(resultSet.getString(0), bf1));
						pdfc.setBackgroundColor(micolor);
						pdfc.setHorizontalAlignment(Element.ALIGN_CENTER);
						
						PdfPCell pdfc1 = new PdfPCell(new Phrase(resultSet.getString(1), bf1));
						pdfc1.setBackgroundColor(micolor);
						pdfc1.setHorizontalAlignment(Element.ALIGN_CENTER);
    	
						tabla1.addCell(pdfc);
						tabla1.addCell(pdfc1);
						// Columns 2 and 3 go under HORA; columns 4 to 13 fill the LLEGA/SALE pairs
						// for L, M, X, J and V in turn.
						tabla1.addCell(new Phrase(resultSet.getString(2), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(3), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(4), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(5), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(6), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(7), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(8), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(9), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(10), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(11), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(12), bf2));
						tabla1.addCell(new Phrase(resultSet.getString(13), bf2));
						

			    		       
			    		        } while(resultSet.moveToNext());

			    		        }
			  
			    		    resultSet.close();
			      
			        	    // Three blank rows follow, each exactly fourteen cells: the grey empty
			        	    // cell in both train columns, then twelve blank time cells. iText
			        	    // renders only completed rows, so a short count would leave the last
			        	    // row out.
			        	    PdfPCell pdfc = new PdfPCell(new Phrase(""));
							pdfc.setBackgroundColor(micolor);
							tabla1.addCell(pdfc);
							tabla1.addCell(pdfc);
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
  
							tabla1.addCell(pdfc);
							tabla1.addCell(pdfc);
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
  
							tabla1.addCell(pdfc);
							tabla1.addCell(pdfc);
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));
							tabla1.addCell(new Phrase(" "));

			   	  mydb.close();
			     

			     }catch(Exception e)
	   		  {
	   		   // The check covers failures that happen before rawQuery has returned a cursor.
	   		   if (resultSet != null) resultSet.close();
	   		   mydb.close();
	   		   Toast.makeText(getApplicationContext(), "Error.", Toast.LENGTH_SHORT).show();
	   		  }
	
	  
	  
	}
	
}
