/*
 * Builds an A4 PDF from the app's SQLite tables and fillable form fields, then opens the
 * Documentos screen. onCreate reads preferences and sets up fonts and colours, then starts the
 * Generar AsyncTask, whose worker thread runs exportar. exportar writes, in this order: the first
 * page with the PUESTO DE MANDO, CARTAS DE PORTE, goods-movement and NO OLVIDE blocks; two network
 * images; one PASO DE TRENES page per distinct stop; every train's timetable through Trenes; and
 * the billing cards through Facturaciones. The helpers share state through fields: documento, the
 * PdfPTable fields, v_fact1 (the stop being printed) and mydb, which each helper points at its own
 * database connection and closes. CeldaCampo turns table cells into fillable PDF text fields.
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
import android.graphics.Bitmap;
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
import com.itextpdf.text.pdf.TextField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Activity with no layout of its own: onCreate starts the export at once, and the task finishes
 * the activity when it is done.
 */
@SuppressLint("ShowToast") //AQUI SE GENERA LAS DOCUMENTACIONES, con el añadido de las 9 facturaciones
public class GeneraDocumentacionEnPdf extends Activity {
	/**
	 * Shared by exportar and every helper. It is created and opened in exportar, so helpers that
	 * add to it may only run after that.
	 */
	Document 		documento;
	/**
	 * Tables built by one method and read by another. sacarPasoTrenes replaces tabla0, tabla001,
	 * tabla01 and tabla1 on every call, and Trenes creates tablaT0 and tablaT1.
	 */
	PdfPTable tablaT0, tabla0, tablaOV, tablaT1, tablaPM0,tabla01, tabla001;
	PdfPTable tablaMani0;
	PdfPTable tablaMani;
	PdfPTable tablaCP;
	PdfPTable tablaCP0;
	/**
	 * tablaPM0 and tablaPM are created by sacarSalidaPasoTrenes and nested by exportar, so they
	 * are null until that method has run.
	 */
	PdfPTable tablaPM;
	PdfPTable tabla1;
	PdfPTable tablaCP1;
	/**
	 * Set from preferences only when the key exists; sacarPasoTrenes later overwrites it with the
	 * stop name.
	 */
	String nombre_empresa; 
	String Hokan;
	/**
	 * Static, so it outlives the activity instance. exportar sets it to each stop before calling
	 * sacarPasoTrenes, which binds it as the query parameter, and sets it back to null after each
	 * stop page.
	 */
	static String v_fact1; //estación de circulación seleccionada
	
	/**
	 * Static file name, assigned in onCreate before the task starts. crearFichero and the failure
	 * toast both read it.
	 */
	private static String NOMBRE_DOCUMENTO; 
	String Est;
	String j_sa, m_sa, l_sa,x_sa,v_sa,v_ll,j_ll, x_ll, l_ll, m_ll;
	String tit_mision2;
	String llega,sale, tren;
	String tren_p, tren_i;
	public int num_ses0;
	String fondo;
	/**
	 * Static so that the static poneImagen can read it; onCreate must have run first.
	 */
	static Drawable logo;
	/**
	 * Computed once, at class load, from the external storage root. The folder holds the generated
	 * PDF and the two PNG images that exportar embeds.
	 */
	static String path = Environment.getExternalStorageDirectory()
			.toString() + "/Hokan/Documentos";
	static File directory = new File(path);
	Font bf2;
	/**
	 * All Times Roman, sized in onCreate: bf is 12 bold for headings, bf3 16 bold for train
	 * titles, bf0 9 bold, bf1 8 bold, bf2 8 normal and bf4 6 normal.
	 */
	Font bf,bf0,bf1,bf3,bf4;
	/**
	 * micolor is the light grey behind headings and shaded cells; micolorblanco switches defaults
	 * back to white.
	 */
	BaseColor micolor; //COLORES
	BaseColor micolorblanco;
	/**
	 * Shared field. exportar, sacarPasoTrenes, sacarSalidaPasoTrenes, Trenes and Facturaciones
	 * each assign their own connection to it. After a nested call, the field therefore refers to
	 * the callee's connection, not the caller's.
	 */
	SQLiteDatabase mydb; //BASE DATOS
	int columnCount,rowCount;
	@SuppressLint("SdCardPath")
	String DBNAME = "/data/data/es.obvovia.sigmademo/databases/sigmademo.db"; //ALMACENAMIENTO
	
	/**
	 * Prepares every field that exportar reads on the worker thread, so all assignments here must
	 * come before execute.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pPreferences = getSharedPreferences( //preferencias: nombre de empresa, logotipo y estación
				"es.obvovia.sigmademo_preferences",Context.MODE_PRIVATE );
		
		String nombre;
		// The default only reaches the local variable; nombre_empresa stays null when the key is
		// absent.
		nombre=pPreferences.getString("nombre_empresa","Hokan Central");
		
		if(pPreferences.contains("nombre_empresa"))
		 {
			 nombre_empresa=nombre;
			 Hokan=nombre;
		 }
		 // Either branch leaves logo set to the drawable resource that poneImagen converts, so
		 // logo is not null afterwards.
		 if(pPreferences.contains("logotipo"))
		 {
			  logo = this.getResources().getDrawable(R.drawable.hokan);
		 }
		 else
		 {
			 logo = this.getResources().getDrawable(R.drawable.hokan);
		 }
		 
		
		
			micolor	= WebColors.getRGBColor("#D8D8D8");
			micolorblanco	= WebColors.getRGBColor("#FFFFFF");
				// Empty string when the preference is unset. exportar replaces it for each stop it
				// prints, so this value only matters until the first stop.
				v_fact1= pPreferences.getString("estacion_pt","");	//LA ESTACION TIENE QUE SER LA EN QUE ESTOY POR DEFAULT
				
	
		NOMBRE_DOCUMENTO ="Documentacion.pdf";
		bf				= new Font(FontFamily.TIMES_ROMAN, 12, Font.BOLD); //Fuente times_roman, creamos esta para las cabeceras de cada tabla
		bf3				= new Font(FontFamily.TIMES_ROMAN, 16, Font.BOLD);
		bf0				= new Font(FontFamily.TIMES_ROMAN, 9, Font.BOLD);
		bf1				= new Font(FontFamily.TIMES_ROMAN, 8, Font.BOLD);
		bf2				= new Font(FontFamily.TIMES_ROMAN, 8, Font.NORMAL);
		bf4				= new Font(FontFamily.TIMES_ROMAN, 6, Font.NORMAL);
		
		// The task is created and executed here on the UI thread, as AsyncTask requires; its
		// constructor also builds the ProgressDialog bound to this activity.
		new Generar().execute();
	
	}
	

	/**
	 * Generacion PDF
	 */
	public static File crearFichero(String nombreFichero) throws IOException {
		// Joins directory and the given name, returning null only when directory is null. No
		// folder is created here, so the documents folder must already exist when exportar opens
		// its stream.
		File fichero = null;
		if (directory != null) {
			fichero = new File(directory, nombreFichero);
		}
		return fichero;
	}
	
	/**
	 * Writes the whole PDF in sequence; any exception reaches doInBackground, which reports
	 * failure. Order matters: sacarSalidaPasoTrenes writes its title and clock grid straight into
	 * the document and fills tablaPM0/tablaPM before tablaCP1 is added. setPageSize only affects
	 * the page started by the next newPage.
	 */
	private void exportar() 
			throws DocumentException, MalformedURLException, IOException{
		
		/**DOCUMENTO PDF**/
		 documento = new Document(PageSize.A4);
		 // Margins of 10 points on every side, for the first page.
		 documento.setMargins(10, 10, 10, 10);//márgenes
		 File f = crearFichero(NOMBRE_DOCUMENTO); //NOMBRE DEFECTO DOCUMENTO
		 FileOutputStream ficheroPdf = new FileOutputStream(
		 f.getAbsolutePath());
		 // The writer must be bound before documento.open(); CeldaCampo later reaches this same
		 // writer through the cell canvases to add its form fields.
		 PdfWriter writer = PdfWriter.getInstance(documento,ficheroPdf);
		documento.open(); //abrir documento
		/**DOCUMENTO PDF**/
		
		
		//primero la manipulación de Circus

					int	   nt0=15; 

						/**SACAR MANIPULACION CIRCUS ***/
							tablaMani		= new PdfPTable(10);
							tablaMani0	= new PdfPTable(10);
							tablaCP		= new PdfPTable(6);
							tablaOV		= new PdfPTable(2);


							// Shared by tablaMani and tablaMani0, so the heading table and the
							// field rows line up column for column: ten relative widths for ten
							// columns.
							float[] anchoCeldas =			{0.3f, 1.5f, 1f, 1f, 1f, 0.8f, 0.8f,2f,2f, 4f};
							
							tablaMani0.setWidthPercentage(100);
							tablaMani0.setWidths(anchoCeldas);
							// A border value of 15 is the sum of iText's TOP 1, BOTTOM 2, LEFT 4
							// and RIGHT 8, so default cells are boxed on all sides.
							tablaMani0.getDefaultCell().setBorder(15);
							tablaMani0.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
							
						tablaMani.setWidthPercentage(100);
						tablaMani.setWidths(anchoCeldas);
						tablaMani.getDefaultCell().setBorder(15);
						tablaMani.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						// Only the heading table gets the grey default; the field rows in
						// tablaMani0 keep white cells.
						tablaMani.getDefaultCell().setBackgroundColor(micolor);
						
						
						
						PdfPCell c3 = new PdfPCell(new Phrase("CIRCULACIONES DE MERCANCIAS",bf));
						// Spanning all ten columns makes the title a full first row, followed by
						// exactly ten heading cells.
						c3.setColspan(10);
						tablaMani.addCell(c3);
						
						tablaMani.addCell(new Phrase(" ", bf0));
						tablaMani.addCell(new Phrase("TREN",bf0));
						tablaMani.addCell(new Phrase("EST",bf0));
						tablaMani.addCell(new Phrase("LL",bf0));
						tablaMani.addCell(new Phrase("SA",bf0));
						tablaMani.addCell(new Phrase("VG",bf0));
						tablaMani.addCell(new Phrase("UV",bf0));
						tablaMani.addCell(new Phrase("C.Porte (++)",bf0));
						tablaMani.addCell(new Phrase("C.Porte (--)",bf0));
						tablaMani.addCell(new Phrase("OBSERV. / Loc",bf0));
							for (int z=1; z <= nt0; z++) //PARA QUE SEPA QUE SON 15 LINEAS A RELLENAR DE MANIPULACION CIRCUS
								{	
									PdfPCell celm1= new PdfPCell();
									// A field name joins the column digit and the row number:
									// column 3 of row 12 becomes tre312. The column is always one
									// digit, so the 135 names (9 × 15) never collide.
									celm1.setCellEvent(new CeldaCampo ("tre1"+z,(String) " "));
									PdfPCell celm2= new PdfPCell();
									celm2.setCellEvent(new CeldaCampo ("tre2"+z,(String) " "));
									PdfPCell celm3= new PdfPCell();
									celm3.setCellEvent(new CeldaCampo ("tre3"+z,(String) " "));
									PdfPCell celm4= new PdfPCell();
									celm4.setCellEvent(new CeldaCampo ("tre4"+z,(String) " "));
									PdfPCell celm5= new PdfPCell();
									celm5.setCellEvent(new CeldaCampo ("tre5"+z,(String) " "));
									PdfPCell celm6= new PdfPCell();
									celm6.setCellEvent(new CeldaCampo ("tre6"+z,(String) " "));
									PdfPCell celm7= new PdfPCell();
									celm7.setCellEvent(new CeldaCampo ("tre7"+z,(String) " "));
									PdfPCell celm8= new PdfPCell();
									celm8.setCellEvent(new CeldaCampo ("tre8"+z,(String) " "));
									PdfPCell celm9= new PdfPCell();
									celm9.setCellEvent(new CeldaCampo ("tre9"+z,(String) " "));
									
									// The leading underscore cell makes ten cells per row,
									// matching the ten columns.
									tablaMani0.addCell(new Phrase("_", bf2));
									tablaMani0.addCell(celm1);
									tablaMani0.addCell(celm2);
									tablaMani0.addCell(celm3);
									tablaMani0.addCell(celm4);
									tablaMani0.addCell(celm5);
									tablaMani0.addCell(celm6);
									tablaMani0.addCell(celm7);
									tablaMani0.addCell(celm8);
									tablaMani0.addCell(celm9);
								}
							
								
							
							/***sACAR CARTAS DE PORTE***/
							tablaCP.getDefaultCell().setFixedHeight(15);
							tablaCP.setWidthPercentage(100);
							tablaCP.setWidths(new float[]{1F, 2F, 3F, 2F, 2F, 3F});
							tablaCP.getDefaultCell().setBackgroundColor(micolor);
							tablaCP.getDefaultCell().setBorder(15);
							tablaCP.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
							
							
							
							PdfPCell c1 = new PdfPCell(new Phrase("CARTAS DE PORTE",bf));
							c1.setColspan(6);
							tablaCP.addCell(c1);

							tablaCP.addCell(new Phrase("CP", bf0));
							tablaCP.addCell(new Phrase("VG",bf0));
							tablaCP.addCell(new Phrase("Tipo",bf0));
							tablaCP.addCell(new Phrase("ORIG",bf0));
							tablaCP.addCell(new Phrase("DEST",bf0));
							tablaCP.addCell(new Phrase("CARGA",bf0));
							
					
							// Switched to white after the headings, so the heading row is grey and
							// the blank rows white.
							tablaCP.getDefaultCell().setBackgroundColor(micolorblanco);
							// m runs from 0 to 17: 18 blank rows of six cells, 108 cells in all,
							// so every row is complete.
							for (int m=0; m <= 17; m++) 
								{
									tablaCP.addCell(new Phrase(" ",bf2));
									tablaCP.addCell(new Phrase(" ",bf2));
									tablaCP.addCell(new Phrase(" ",bf2));
									tablaCP.addCell(new Phrase(" ",bf2));
									tablaCP.addCell(new Phrase(" ",bf2));
									tablaCP.addCell(new Phrase(" ",bf2));
								}
							
							
							tablaOV.setWidthPercentage(100);
							tablaOV.setWidths(new float[]{1F,11.5F});


							tablaOV.getDefaultCell().setBorder(15);
							PdfPCell cel2oo= new PdfPCell();
							// Row 1 is built before the loop with the label " 1"; the loop then
							// adds rows 2 to 7 with fields ov22 to ov27, giving seven numbered
							// lines of two cells.
							cel2oo.setCellEvent(new CeldaCampo ("ov21",(String) " "));
								tablaOV.addCell(new Phrase (" 1",bf2));
								tablaOV.addCell(cel2oo);
								for (int z=2; z <= 7; z++)
								{	
									PdfPCell cel20= new PdfPCell();
									cel20.setCellEvent(new CeldaCampo ("ov2"+z,(String) " "));
									tablaOV.addCell(new Phrase (z+" ",bf2));
									tablaOV.addCell(cel20);
								}
								
								Font bf2b				= new Font(FontFamily.TIMES_ROMAN, 8, Font.BOLD); //Nueva fuente para los NO OLVIDE
							
							// Reference grid of four columns: a yellow title row, a heading row,
							// then five fixed rows. Empty phrases keep every row at four cells.
							PdfPTable tablaMani0F	= new PdfPTable(4);
							
							tablaMani0F.setWidthPercentage(100);
							tablaMani0F.setWidths(new float[]{2F,1.5F,1F, 1.5F});
							tablaMani0F.getDefaultCell().setBorder(15);
							
							PdfPCell c2 = new PdfPCell(new Phrase("NO OLVIDE",bf2b));
							c2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
							c2.setColspan(4);
							c2.setBackgroundColor(BaseColor.YELLOW);
							tablaMani0F.addCell(c2);
							
							
							tablaMani0F.addCell(new Phrase("Tipo Operación ", bf2b));
							tablaMani0F.addCell(new Phrase("Test Inicial",bf2b));
							tablaMani0F.addCell(new Phrase("Mangas",bf2b));
							tablaMani0F.addCell(new Phrase("Freno",bf2b));
							
							tablaMani0F.addCell(new Phrase("Segregar",bf2));
							tablaMani0F.addCell(new Phrase("",bf2) );
							tablaMani0F.addCell(new Phrase("",bf2) );
							tablaMani0F.addCell(new Phrase("2' con Máq.",bf2) );
									
							tablaMani0F.addCell(new Phrase("Añadir",bf2));
							tablaMani0F.addCell(new Phrase("1 ' x coche",bf2));
							tablaMani0F.addCell(new Phrase("",bf2) );
							tablaMani0F.addCell(new Phrase("2' con Máq.",bf2) );
							
							tablaMani0F.addCell(new Phrase("Cambio Máq.",bf2));
							tablaMani0F.addCell(new Phrase("",bf2));
							tablaMani0F.addCell(new Phrase("",bf2) );
							tablaMani0F.addCell(new Phrase("2' con Máq.",bf2) );
							
							
							tablaMani0F.addCell(new Phrase("Prueba aire inic",bf2));
							tablaMani0F.addCell(new Phrase("2' x coche",bf2));
							tablaMani0F.addCell(new Phrase("2'",bf2) );
							tablaMani0F.addCell(new Phrase("2' con Máq.",bf2) );
							
							
							tablaMani0F.addCell(new Phrase("Pr.Máq.Inic.",bf2));
							tablaMani0F.addCell(new Phrase(" ",bf2));
							tablaMani0F.addCell(new Phrase(" ",bf2));
							tablaMani0F.addCell(new Phrase("5-10km/h",bf2) );
							
							// Borderless two-column wrapper that sets the numbered field list and
							// the NO OLVIDE grid side by side at equal width.
							PdfPTable tablaOVF	= new PdfPTable(2);
							tablaOVF.setWidthPercentage(100);
							tablaOVF.setWidths(new float[]{1F,1F});
							tablaOVF.getDefaultCell().setBorder(0);
							tablaOVF.addCell(tablaOV);
							tablaOVF.addCell(tablaMani0F);
							// Must run at this point. It adds the PUESTO DE MANDO title and the
							// clock grid directly to the document, so they print above tablaCP1,
							// and it creates tablaPM0 and tablaPM, which are nested just below.
							sacarSalidaPasoTrenes();
							
							
							
						// Local tables that reuse the names of fields; the fields tablaCP0 and
						// tablaCP1 are not touched.
						PdfPTable tablaCP0	= new PdfPTable(1);
						tablaCP0.setWidthPercentage(100);
						tablaCP0.setWidths(new float[]{1F});
						tablaCP0.getDefaultCell().setBorder(0);
//*************					insertar puesto mando**************
						tablaCP0.addCell(tablaPM0);
						tablaCP0.addCell(tablaPM);
						
						PdfPTable tablaCP1	= new PdfPTable(2);
						tablaCP1.setWidthPercentage(100);
						// The left cell, holding the PUESTO DE MANDO tables, gets 2.3 of 3.5 parts
						// of the width, about 66 percent; CARTAS DE PORTE gets the rest and is
						// bottom-aligned.
						tablaCP1.setWidths(new float[]{2.3F,1.2F});
						tablaCP1.getDefaultCell().setBorder(0);
						
						PdfPCell cell11 = new PdfPCell(tablaCP0);
						PdfPCell			cell21		= new PdfPCell(tablaCP);
						cell21.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						cell21.setVerticalAlignment(Element.ALIGN_BOTTOM);
						tablaCP1.addCell(cell11);
						tablaCP1.addCell(cell21);
						
						/**AÑADIENDO TABLAS SACADAS ***/							
							documento.add(tablaCP1);
							documento.add(new Paragraph("   ", bf));
							documento.add(tablaMani);
							documento.add(tablaMani0);
							documento.add(new Paragraph("   ", bf));
							documento.add(tablaOVF);
							
							
							/***SIGUIENTES HOJAS: MALLAS Y HORARIOS***/
							documento.setPageSize(PageSize.A4);
							documento.newPage();		
							
							String foto = "MallaTrenes.png";
							// Both PNGs must exist in the documents folder.
							// BitmapFactory.decodeFile returns null otherwise, the compress call
							// then throws, and doInBackground turns that into a false result.
							Bitmap bitmap = BitmapFactory.decodeFile(directory +"/" +foto);
							// Convert the bitmap in PNG format in the bytearray
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// Re-encodes the bitmap into PNG bytes so that iText can build an
							// Image from memory; PNG is lossless, so the quality value of 90 is
							// ignored.
							bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
							com.itextpdf.text.Image imagen = com.itextpdf.text.Image
									.getInstance(stream.toByteArray());
							// Scales down to fit within the A4 rectangle of 595 × 842 points while
							// keeping the aspect ratio.
							imagen.scaleToFit(PageSize.A4);
							
							String foto2 = "MallaMercancias.png";
							Bitmap bitmap2 = BitmapFactory.decodeFile(directory +"/" +foto2);
							// Convert the bitmap in PNG format in the bytearray
							ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
							bitmap2.compress(Bitmap.CompressFormat.PNG, 90, stream2);
							com.itextpdf.text.Image imagen2 = com.itextpdf.text.Image
									.getInstance(stream2.toByteArray());
							imagen2.scaleToFit(PageSize.A4);
							
							
							Paragraph m1 =new Paragraph("MALLA TRENES GENERAL",bf);
							m1.setAlignment(Element.ALIGN_CENTER);
							
							
							documento.add(m1);
							documento.add(imagen);
							documento.add(new Paragraph(" ", bf));
							Paragraph m2 =new Paragraph("MALLA TRENES MERCANCÍAS",bf);
							m2.setAlignment(Element.ALIGN_CENTER);
							documento.add(m2);
							
							documento.add(imagen2);
							// Starts a fresh page so that the first stop page does not share a
							// page with the second image.
							documento.newPage();	
							
							// abre la base de datos
							mydb = this.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
							try {
								// One page for each distinct paradas value in horarios. v_fact1
								// carries the value into sacarPasoTrenes, which rebuilds all four
								// tables for that stop.
								Cursor allrowsc = mydb.rawQuery("select distinct paradas from horarios", null);
									
									if (allrowsc.moveToFirst()) {
										do {	
									v_fact1=allrowsc.getString(0);
											// Besides rebuilding the tables, this opens and closes
											// its own connection and reassigns mydb. The cursor
											// allrowsc keeps working because it belongs to the
											// connection opened above.
											sacarPasoTrenes();
											Paragraph emp= new Paragraph ("PASO DE TRENES", bf);
											emp.setAlignment(Element.ALIGN_LEFT);
											Paragraph mani= new Paragraph (v_fact1, bf);
											mani.setAlignment(Element.ALIGN_CENTER);
											

											// tabla0 has two columns, so these two cells form its
											// only row: the section label on the left and the stop
											// name centred.
											tabla0.addCell(new Phrase(emp));
											tabla0.addCell(new Phrase(mani));
											// Added as title row, seven-column day heading,
											// fourteen-column LLEGA/SALE heading, then the train
											// rows. Because the widths are equal, each day heading
											// sits over two columns below it.
											documento.add(tabla0);
											documento.add(tabla001);
											documento.add(tabla01);
											documento.add(tabla1);
									
											documento.setPageSize(PageSize.A4);
									documento.newPage();
										v_fact1=null;
										} while (allrowsc.moveToNext());
									}
									allrowsc.close();
									mydb.close();

								}catch (Exception e) {
									 avisar("Error.", Toast.LENGTH_SHORT);
							}
							
							documento.setPageSize(PageSize.A4);
							documento.newPage();
							Trenes();
							
							documento.setPageSize(PageSize.A4);
							// Margins become 20 points from the next page onward, and
							// Facturaciones keeps setting them before each of its pages.
							documento.setMargins(20, 20, 20, 20);//márgenes
							documento.newPage();
							Facturaciones();
							
		 // Closing flushes the last page and ends the file; exportar only returns normally after
		 // this succeeds.
		 documento.close();
	
	 File file = new File(directory+"/"+NOMBRE_DOCUMENTO);
	 System.out.println("FICHERO--->" + directory+"/"+NOMBRE_DOCUMENTO);
	
	}
		
	
	
	/*************************METODOS *******************************/
	/**Añade el logotipo al documento**/		
	private static void poneImagen(Document documento) throws BadElementException, MalformedURLException, IOException{
		// logo must be a BitmapDrawable. The cast and the encoding run outside the try, so any
		// other drawable type throws to the caller. PNG is lossless, so the quality value of 100
		// is ignored.
		Bitmap bm = ((BitmapDrawable) logo).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] bitmapData = stream.toByteArray();	
		Image foto= Image.getInstance(bitmapData);
		 
	/**FOTO**/
		try{
			// Fits the image within 30 × 30 points, keeping the aspect ratio, and places it at
			// absolute coordinates. x is 15; y is measured from the bottom edge, so the top of the
			// image lands 15 points below the A5 page height.
			foto.scaleToFit(30,30);
			foto.setAlignment(Image.LEFT);
			foto.setAbsolutePosition(15, PageSize.A5.getHeight() - 15
					- foto.getScaledHeight());
			 documento.add(foto);
		}
		
		catch(Exception e)
		{
		 // Layout errors are only printed; the document goes on without the logo.
		 System.out.println("Error al agregar imagen al PDF " + e.getMessage());
		}
		
		}
	

	/**
	 * Builds the four tables for the stop in v_fact1: tabla0 (title row, filled in by exportar),
	 * tabla001 (day headings), tabla01 (column headings) and tabla1 (one row per passing train
	 * plus three blank rows). v_fact1 must be set before the call. Database errors only show a
	 * toast and leave tabla1 with whatever rows had already been added.
	 */
	private void sacarPasoTrenes()
		throws DocumentException{
		
		
		/**PASO DE TRENES**/
		
		tabla0 = new PdfPTable(2);

		tabla0.setWidthPercentage(100);
	
		// Borderless, so the title row prints without a box.
		tabla0.getDefaultCell().setBorder(0);
		tabla0.setWidths(new float[]{2, 2});
		tabla0.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		
		tabla001  = new PdfPTable(7);
		
		tabla001.setWidthPercentage(100);
		tabla001.setWidths(new float[]{2, 2, 2, 2, 2, 2,2});
		tabla001.getDefaultCell().setBorder(15);
		tabla001.getDefaultCell().setBackgroundColor(micolor);
		tabla001.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		PdfPCell celda = new PdfPCell();
		celda.setBackgroundColor(micolor);
		celda.setHorizontalAlignment(Element.ALIGN_CENTER);
		celda.setBorder(4);
		
		// Fourteen equal widths: two train-number columns, a pair of arrive/depart columns for the
		// general times, then one pair for each of the five days.
		float[] anchoCeldas1 = { 1f, 1f, 1f, 1f, 1f, 1f, 1f,1f, 1f, 1f, 1f, 1f, 1f, 1f };
		tabla01  = new PdfPTable(14);
		tabla01.setWidthPercentage(100);
		tabla01.setWidths(anchoCeldas1);
		tabla01.getDefaultCell().setBorder(15);
		tabla01.getDefaultCell().setBackgroundColor(micolor);
		tabla01.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		tabla1 = new PdfPTable(14);
		
		tabla1.setWidthPercentage(100);
		tabla1.setWidths(anchoCeldas1);
		tabla1.getDefaultCell().setBorder(15);
		
		tabla1.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		   
		  
		  // Seven headings over fourteen columns: TRENES covers PAR and IMPAR, HORA the first
		  // LLEGA/SALE pair, and L to V one pair each.
		  tabla001.addCell(new Phrase ("TRENES", bf1));
		  tabla001.addCell(new Phrase ("HORA", bf1));
		  tabla001.addCell(new Phrase ("L", bf1));
		  tabla001.addCell(new Phrase ("M", bf1));
		  tabla001.addCell(new Phrase ("X", bf1));
		  tabla001.addCell(new Phrase ("J", bf1));
		  tabla001.addCell(new Phrase ("V", bf1));
		  
		  	tabla01.addCell(new Phrase ("PAR",bf2));
	        tabla01.addCell(new Phrase ("IMPAR",bf2));
	        tabla01.addCell(new Phrase ("LLEGA",bf2));
	        tabla01.addCell(new Phrase ("SALE",bf2));
	        tabla01.addCell(new Phrase ("LLEGA",bf2));
	        tabla01.addCell(new Phrase ("SALE",bf2));
	        tabla01.addCell(new Phrase ("LLEGA",bf2));
	        tabla01.addCell(new Phrase ("SALE",bf2));
	        tabla01.addCell(new Phrase ("LLEGA",bf2));
	        tabla01.addCell(new Phrase ("SALE",bf2));
	        tabla01.addCell(new Phrase ("LLEGA",bf2));
	        tabla01.addCell(new Phrase ("SALE",bf2));
	        tabla01.addCell(new Phrase ("LLEGA",bf2));
	        tabla01.addCell(new Phrase ("SALE",bf2));
	        
		//**FIN Tabla0 PARA IMPRIMIR
	        
			mydb = this.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			try {
				
				// SQLite's two-argument max returns the larger of llega and sale, or NULL if
				// either is NULL; rows sort ascending on that value, with NULLs first. For
				// example, llega 08:10 and sale 08:12 sort under 08:12.
				String		SQLQueryC1 = "select tren_p,tren_i,llega,sale,l_ll,l_sa,m_ll,m_sa,x_ll,x_sa,j_ll,j_sa,v_ll,v_sa from PasoTrenes where paradas=? order by max(llega,sale) asc";
					// Side effect: nombre_empresa now holds the stop name.
					nombre_empresa=v_fact1; //CAMBIAMOS NOMBRE EMPRESA POR EL DE LA ESTACION QUE ELIJO
				
				// v_fact1 is bound as a parameter. String.valueOf turns a null into the text
				// "null", which then matches only a stop stored under that text.
				Cursor	allrows1 = mydb.rawQuery(SQLQueryC1,new String[]{String.valueOf(v_fact1)});
						columnCount	= allrows1.getColumnCount();
						rowCount	= allrows1.getCount();
					
						if(allrows1.moveToFirst()) {
							//Recorriendo las filas
							 do {
									// Column indexes follow the SELECT list: 0 and 1 are the train
									// numbers, shown in grey bold cells; 2 and 3 are the general
									// times; 4 to 13 are the arrive/depart pairs for Monday to
									// Friday.
									PdfPCell cell = new PdfPCell (new Phrase(allrows1.getString(0),bf1));
									cell.setBackgroundColor(micolor);
									cell.setHorizontalAlignment(Element.ALIGN_CENTER);
									
									PdfPCell cell2 = new PdfPCell (new Phrase(allrows1.getString(1),bf1));
									cell2.setBackgroundColor(micolor);
									cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
									tabla1.addCell(cell);
									tabla1.addCell(cell2);
									tabla1.addCell(new Phrase(allrows1.getString(2),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(3),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(4),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(5),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(6),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(7),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(8),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(9),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(10),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(11),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(12),bf2));
									tabla1.addCell(new Phrase(allrows1.getString(13),bf2));
								 }
							 while (allrows1.moveToNext());
						 }
						
						allrows1.close();
						//**3 FILAS VACIAS PARA RELLENAR A MANO
						PdfPCell cell = new PdfPCell(new Phrase (""));
						cell.setBackgroundColor(micolor);
						
						// m runs from 0 to 2: three rows of fourteen cells left blank for writing
						// in by hand.
						for (int m=0; m <= 2; m++) 
						{
							tabla1.addCell(cell);
							tabla1.addCell(cell);
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));							
							tabla1.addCell(new Phrase (" "));
							tabla1.addCell(new Phrase (" "));
						}
				
						mydb.close();

			}catch (Exception e) {
				 avisar("Error.", Toast.LENGTH_SHORT);
			}	
		//FIN PASO DE TRENES			
			
	}

	
	/**
	 * Adds one block per train to a three-column grid: tablaT1 holds each train's five-column
	 * tablaT0 as one cell. There is no try here, so a database error or a non-numeric numtren
	 * propagates and ends the export as failed.
	 */
	private void Trenes()
			throws DocumentException 
			{
				
			// exportar has just started a page; iText ignores newPage on a page with nothing
			// written, so no blank page appears.
			documento.newPage();
		

			// tabla que contendrá todos los trenes
		    tablaT1 = new PdfPTable(3);
			 // Seventy percent of the page width, centred.
			 tablaT1.setWidthPercentage(70);
			 tablaT1.setWidths(new float[]{1F, 1F,1F});

			 tablaT1.getDefaultCell().setBorderWidth(1);
			tablaT1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			
			
			mydb = this.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			// GROUP BY numtren keeps one row per train; the other columns come from one of that
			// train's rows.
			Cursor allrows1 = mydb.rawQuery("SELECT numtren,origen,destino,tipo,velocidad,h_sal,h_lleg,paradas FROM trenes group by numtren", null);
				if (allrows1.moveToFirst()) {
					do {	
						String numtren = allrows1.getString(0);
						String tipo= allrows1.getString(3);
						String origen =allrows1.getString(1);
						String destino=allrows1.getString(2);
						
						// Each train gets a new five-column table, so the previous train's block
						// is left finished inside tablaT1.
						tablaT0 = new PdfPTable(5);
						tablaT0.setWidthPercentage(100);
						tablaT0.setWidths(new float[]{2F,2F, 4.5F, 2F, 2F});
						
						tablaT0.getDefaultCell().setBorder(0);
						/**PONER NUMERO TREN***/
						 PdfPCell cell2 =new PdfPCell(new Phrase("TREN "+numtren, bf3));
						 cell2.setColspan(5);
						 cell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						 cell2.setBorder(0);
		 				
						 PdfPCell cell3 =new PdfPCell(new Phrase(" ", bf3));
						 cell3.setColspan(5);
		 				
						 cell3.setBorder(0);						 
						 
						 tablaT0.addCell(cell2);
						 tablaT0.addCell(cell3);
		 				
		 				/**INFO TREN***/
		 				 PdfPCell cell4 =new PdfPCell(new Phrase("Horario Tren "+numtren, bf1));
		 				 cell4.setBackgroundColor(micolor);
		 				 cell4.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		 				 cell4.setColspan(5);	
		 				 tablaT0.addCell(cell4);
		 				
		 			
		 				 PdfPCell cell4a=new PdfPCell(new Phrase("Clase: "+tipo,bf1));
		 				 cell4a.setBackgroundColor(micolor);
		 				 cell4a.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		 				 cell4a.setColspan(5);
		 				tablaT0.addCell(cell4a);
		 				
	 				
		 				 PdfPCell cell5 =new PdfPCell(new Phrase("Origen : "+origen,bf1));
		 				 PdfPCell cell6 =new PdfPCell(new Phrase("Destino: "+destino,bf1));
		 				 cell5.setColspan(5);
		 				 cell6.setColspan(5);
		 				 cell5.setBorder(0);
		 				 cell6.setBorder(0);
		 				 
		 				 tablaT0.addCell(cell5);
		 				 tablaT0.addCell(cell6);
		 				 /**FIN CABECERA***/
		 				 
						tablaT0.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
						tablaT0.getDefaultCell().setBorder(15);
			
						tablaT0.addCell(new Phrase("LL", bf1));
		 				tablaT0.addCell(new Phrase("SA", bf1));
		 				tablaT0.addCell(new Phrase("Estación", bf1));
		 				tablaT0.addCell(new Phrase("Vg", bf1));
		 				tablaT0.addCell(new Phrase("UV", bf1)); 
		 				tablaT0.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		 				
		 				
		 				mydb = this.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
	 					Cursor allrows2 = null;
	 					// los trenes pares recorren los puntos kilométricos en sentido descendente
	 					if (Integer.valueOf(numtren) % 2 ==0  ) {  	
	 						allrows2 = mydb.rawQuery("SELECT numtren,pk,velocidad,nombre,llega,sale FROM horariotren where numtren ='"+numtren+"' order by pk desc", null);
		    			}
		    			else
		    			{ allrows2 = mydb.rawQuery("SELECT numtren,pk,velocidad,nombre,llega,sale FROM horariotren where numtren ='"+numtren+"' order by pk asc", null);
		 			}
		    			if (allrows2.moveToFirst())
		    			do { 
	        		String pk = allrows2.getString(1);	
	        		String velo = allrows2.getString(2);	
	        		String nombre= allrows2.getString(3);
	        		String llega= allrows2.getString(4);	
	        		String sale = allrows2.getString(5);	        		
	        		// Rows with neither time stay unshaded. Any row with at least one time gets
	        		// all five cells shaded grey, and its Vg and UV cells are left blank.
	        		if (llega==null && sale==null) {
	        					tablaT0.addCell(new Phrase(llega, bf4));
			        			tablaT0.addCell(new Phrase(sale, bf4));
			        			tablaT0.addCell(new Phrase(nombre, bf4));
			        			tablaT0.addCell(new Phrase(" ", bf4));
			        			tablaT0.addCell(new Phrase(" ", bf4));
	        			}
		        			else
		        			{	
		        				PdfPCell cell11 = new PdfPCell(new Phrase(llega,bf4));
		        				cell11.setBackgroundColor(micolor);
			        			tablaT0.addCell(cell11);
		        				PdfPCell cell8 = new PdfPCell(new Phrase(sale,bf4));
		        				cell8.setBackgroundColor(micolor);
		        				
			        			tablaT0.addCell(cell8);
				        			PdfPCell cell7 = new PdfPCell(new Phrase(nombre,bf4));
			        				cell7.setBackgroundColor(micolor);
				        			tablaT0.addCell(cell7);
				        			PdfPCell cell9 = new PdfPCell(new Phrase(" ",bf4));
				        			cell9.setBackgroundColor(micolor);
				        			tablaT0.addCell(cell9);
				        			PdfPCell cell10 = new PdfPCell(new Phrase(" ",bf4));
				        			cell10.setBackgroundColor(micolor);
				        			tablaT0.addCell(cell10);
		        			}
			      
		    				}
			        		while (allrows2.moveToNext());
			        				allrows2.close();
	        		mydb.close();
	        		//**INSERTAR TABLA EN TABLA GENERICA PARA LOS TRENES

	        		tablaT0.addCell(cell3);
				 			 
	 				 PdfPCell cellsobre =new PdfPCell(new Phrase(" ", bf1));
	 				 cellsobre.setBackgroundColor(micolor);
	 				 cellsobre.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	 				 cellsobre.setColspan(5);
	 				tablaT0.addCell(cellsobre);
	 				tablaT0.addCell(cellsobre);
	 				tablaT0.addCell(cellsobre);
	 				// Each train's table becomes a single cell; after every three trains iText
	 				// starts a new row of tablaT1.
	 				tablaT1.addCell(tablaT0);
	 				
	 				
					}
					while (allrows1.moveToNext());
			  	}
				allrows1.close();
    			mydb.close();
    			
    			// completeRow pads the last row: with 7 trains, the third row holds one train and
    			// two default cells.
    			tablaT1.completeRow();
    			documento.add(tablaT1);
			
		}
	

	/**
	 * Writes the PUESTO DE MANDO title and the clock grid directly to documento, then builds
	 * tablaPM0 (title plus eight headings) and tablaPM (one row per train from the departures
	 * query) for exportar to place. documento must already be open.
	 */
	private void sacarSalidaPasoTrenes()
			throws DocumentException{
				
				 tablaPM0 = new PdfPTable(8);
				 tablaPM = new PdfPTable(8);
				 float[] anchoCeldas001 = { 0.5f, 0.5f, 2f, 2f, 4f, 4f, 2f,1f };
				
				
				tablaPM0.setWidthPercentage(100);
				
				tablaPM0.setWidths(anchoCeldas001);
				tablaPM0.getDefaultCell().setBorder(15);
				tablaPM0.getDefaultCell().setBackgroundColor(micolor);
				tablaPM0.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				tablaPM.setWidthPercentage(100);
				tablaPM.setWidths(anchoCeldas001);
				tablaPM.getDefaultCell().setBorder(15);
				tablaPM.getDefaultCell().setBackgroundColor(micolorblanco);
				tablaPM.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			
				
				PdfPCell celda = new PdfPCell();
				celda.setBackgroundColor(micolor);
				celda.setHorizontalAlignment(Element.ALIGN_CENTER);
				celda.setBorder(4);
				//*********TABLAPM0
				Paragraph Tit=new Paragraph("PUESTO DE MANDO                                 Sesión:_____ / _____ / _____  Agente:________________",bf);
				Tit.setAlignment(Element.ALIGN_LEFT);
				documento.add(Tit);
				
				
				// Sixteen columns: a label column, then four groups of TReal/FClock/Temp separated
				// by narrow grey cells of width 0.1. Each of the three rows (headings, Inicio,
				// Final) adds 1 + 3 + 3 × (1 + 3) = 16 cells.
				PdfPTable tablaOV2	= new PdfPTable(16);
				tablaOV2.setWidthPercentage(100);
				tablaOV2.setHorizontalAlignment(Element.ALIGN_LEFT);
				tablaOV2.setWidths(new float[]{1F,1F,1F,1F,0.1F,1F,1F,1F,0.1F,1F,1F,1F,0.1F,1F,1F,1F});
				tablaOV2.getDefaultCell().setBorder(15);
				PdfPCell cell =new PdfPCell(new Phrase(" "));
				cell.setBackgroundColor(BaseColor.GRAY);
				
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase("TReal",bf2));
				tablaOV2.addCell(new Phrase("FClock ",bf2));
				tablaOV2.addCell(new Phrase("Temp",bf2));
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase("TReal",bf2));
				tablaOV2.addCell(new Phrase("FClock ",bf2));
				tablaOV2.addCell(new Phrase("Temp",bf2));
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase("TReal",bf2));
				tablaOV2.addCell(new Phrase("FClock ",bf2));
				tablaOV2.addCell(new Phrase("Temp",bf2));
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase("TReal",bf2));
				tablaOV2.addCell(new Phrase("FClock ",bf2));
				tablaOV2.addCell(new Phrase("Temp",bf2));
				
				tablaOV2.addCell(new Phrase("Inicio",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				
				
				
				tablaOV2.addCell(new Phrase("Final",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(cell);
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				tablaOV2.addCell(new Phrase(" ",bf2));
				
				
				
				documento.add(new Paragraph("   ", bf));
				documento.add(tablaOV2);
				//**********TABLAPM TITULOS
				
				PdfPCell c1 = new PdfPCell(new Phrase("REGISTRO DE SALIDAS",bf));
				c1.setColspan(8);
				tablaPM0.addCell(c1);
				tablaPM0.addCell(new Phrase("A",bf0));
				tablaPM0.addCell(new Phrase("C",bf0));
				tablaPM0.addCell(new Phrase("TREN",bf0));
				tablaPM0.addCell(new Phrase("HSAL",bf0));
				tablaPM0.addCell(new Phrase("ORIGEN",bf0));
				tablaPM0.addCell(new Phrase("DESTINO",bf0));
				tablaPM0.addCell(new Phrase("HLLE",bf0));
				tablaPM0.addCell(new Phrase("RT",bf0));		
			
				
				//*******TABLAPM
				
				mydb = this.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
				 try {
					
				   // Joins horarios and llegadas per train: the earliest h_sal becomes the
				   // departure and the latest h_lleg the arrival, skipping rows whose h_sal is a
				   // single space. origen and destino are not aggregated, so SQLite takes them
				   // from one row of each group. Rows are ordered by departure.
				   String	PuestoMando ="select horarios.numtren as tren, min(horarios.h_sal) as sale , horarios.paradas as origen, llegadas.paradas as destino,max(llegadas.h_lleg) as llega from horarios, llegadas where h_sal !=' ' and horarios.numtren=llegadas.numtren group by horarios.numtren order by h_sal";
					   Cursor		allrows = mydb.rawQuery(PuestoMando,null);
								columnCount	= allrows.getColumnCount()+1;
								rowCount	= allrows.getCount();
								celda.setBackgroundColor(micolorblanco);
								if(allrows.moveToFirst()) {
									  do {
										// The A, C and RT columns are left blank for hand entry;
										// the five data columns follow the SELECT order.
										tablaPM.addCell(new Phrase(" ", bf1));
										tablaPM.addCell(new Phrase(" ", bf1));
										tablaPM.addCell(new Phrase(allrows.getString(0), bf1));
										tablaPM.addCell(new Phrase(allrows.getString(1), bf1));
										tablaPM.addCell(new Phrase(allrows.getString(2), bf1));
										tablaPM.addCell(new Phrase(allrows.getString(3), bf1));
										tablaPM.addCell(new Phrase(allrows.getString(4), bf1));
										tablaPM.addCell(new Phrase(" ", bf1));
									}
									while (allrows.moveToNext());
										}

						allrows.close();
						
						mydb.close();

					}catch (Exception e) {
					// On failure the headings stay, tablaPM may be empty or partial, and the
					// export continues.
					avisar(getString(R.string.errorPM), Toast.LENGTH_LONG);
				}	
			
			}
		
	/**
	 * Prints the facturaciones table in pages of nine cards. Each record yields a front card
	 * (green heading with cargamento and hasta) and a back card (MATERIAL VACIO, grey heading with
	 * desde). Fronts fill a 3 × 3 grid on one page; the backs, rotated 180 degrees and with each
	 * row reversed, go on the next page. The SELECT * column order is relied on: 1 cargamento, 2
	 * desde, 3 hasta, 4 nom_est, 5 image path, 6 num_vags, 7 carga, 8 tipo.
	 */
	private void Facturaciones()
		throws DocumentException, MalformedURLException, IOException{

		BaseColor c_cab=WebColors.getRGBColor("#21610B");
		BaseColor c_cabR=WebColors.getRGBColor("#A4A4A4");
		BaseColor c_cabDev=WebColors.getRGBColor("#B40404");
		Font t1 = new Font(FontFamily.TIMES_ROMAN, 16, Font.BOLD); //Cabecera M.PRIMA
		t1.setColor(BaseColor.WHITE);
		
		Font t1N = new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD); //Cabecera NOMBRE ESTACION
		t1N.setColor(BaseColor.BLACK);
		
		Font t1p = new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD); //Cabecera Material vacio
		t1p.setColor(BaseColor.WHITE);
		
		Font t1b = new Font(FontFamily.TIMES_ROMAN, 16, Font.BOLD); //Cabecera color negro
		t1b.setColor(BaseColor.BLACK);
		
		Font t2b = new Font(FontFamily.TIMES_ROMAN, 10, Font.BOLD); //Cuerpo
		Font t2 = new Font(FontFamily.TIMES_ROMAN, 10, Font.NORMAL); //Cuerpo
		
		
		mydb = this.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		// Reads every row only to get the count; t stays 0 when the table is empty.
		Cursor conta = mydb.rawQuery("SELECT * FROM facturaciones", null); //CONTAMOS CUANTAS FACTURACIONES HAY
		int t=0;
		int pagina=0;
		int tt=0;
		if (conta.moveToFirst()) {
			t=conta.getCount();		
			}
		// Integer division: 20 rows give tt = 2 and three passes, with pagina 0, 9 and 18. With no
		// rows, tt is 0 and the loop still runs once, adding two pages of empty cells.
		tt=t/9; 
		conta.close();
		for(int x=0; x<=tt; x++){	
			
			//**TABLA PARA FACTURACIONES
			float[] anchoCeldasX		= { 1f, 1f,1f};
			PdfPTable TablaFacturaciones=new PdfPTable(3);
			TablaFacturaciones.setWidthPercentage(65);
			TablaFacturaciones.setWidths(anchoCeldasX);
			TablaFacturaciones.getDefaultCell().setBorderWidth(1);
			TablaFacturaciones.setHorizontalAlignment(Element.ALIGN_CENTER);
			PdfPTable TablaFacturaciones2=new PdfPTable(3);
			TablaFacturaciones2.setWidthPercentage(65);
			TablaFacturaciones2.setWidths(anchoCeldasX);
			TablaFacturaciones2.getDefaultCell().setBorderWidth(1);
			
			TablaFacturaciones2.setHorizontalAlignment(Element.ALIGN_CENTER);
			
			
		     // Eighteen placeholders: k0 is the front of slot k and k1 its back. Slots that no
		     // record reaches keep their empty phrase, so each grid still receives nine cells.
		     PdfPCell rotCel10 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel20 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel30 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel40 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel50 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel60 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel70 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel80 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel90 = new PdfPCell(new Phrase(""));
		     
		     
		     PdfPCell rotCel11 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel21 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel31 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel41 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel51 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel61 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel71 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel81 = new PdfPCell(new Phrase(""));
		     PdfPCell rotCel91 = new PdfPCell(new Phrase(""));

		     
		       	System.out.println("pagina = "+pagina);
				System.out.println("tt     = "+tt);
				// SQLite reads LIMIT a,b as offset a and count b, so pagina 9 returns rows 10 to
				// 18. Without ORDER BY, rows come in whatever order SQLite returns them.
				Cursor frows = mydb.rawQuery("SELECT * FROM facturaciones limit "+pagina+",9", null); //TOMAMOS FACTURACION
					int contador=1;
					if (frows.moveToFirst()) {
							int total=frows.getCount();		
							System.out.println("Total facturaciones= "+total);
						do {
						String cargamento=	frows.getString(1);
						String desde=	frows.getString(2);
						String hasta=		frows.getString(3);
						String nom_est=	frows.getString(4);
						String ruta_imagen=	frows.getString(5);
						String num_vags=	frows.getString(6);
						String carga=	frows.getString(7);
						String tipo=	frows.getString(8);
					            PdfPTable tablaT0 = new PdfPTable(2);//cargamento
					    		float[] anchoCeldas = { 1f, 1f};
					    		tablaT0.setWidthPercentage(25);
					    		tablaT0.setWidths(anchoCeldas);
					    		tablaT0.getDefaultCell().setBorder(0);
					    		PdfPCell cell1 = new PdfPCell(new Phrase(cargamento,t1));
						         cell1.setHorizontalAlignment(Element.ALIGN_CENTER);    
						         cell1.setFixedHeight(40);
						         cell1.setColspan(2);
						         cell1.setBackgroundColor(c_cab);
						         cell1.setBorder(0);
						        tablaT0.addCell(cell1);
						         
						         // Column 5 must hold a readable image path. decodeFile returns
						         // null otherwise, and the compress call throws, ending the export
						         // as failed.
						         Bitmap bitmap = BitmapFactory
						 					.decodeFile(ruta_imagen);
						 			// Convert the bitmap in PNG format in the bytearray
						 			ByteArrayOutputStream stream = new ByteArrayOutputStream();
						 			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						 			com.itextpdf.text.Image imagen = com.itextpdf.text.Image
						 					.getInstance(stream.toByteArray());
						         // The true flag scales the image to fit the cell. The same Image
						         // is reused in the back card.
						         PdfPCell cell2= new PdfPCell(imagen,true);
						         cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
						         cell2.setFixedHeight(50);
						         cell2.setColspan(2);
						         cell2.setBorder(0);
						         tablaT0.addCell(cell2);
						         
						         PdfPCell cell3= new PdfPCell(new Phrase(hasta,t1));
						         cell3.setBackgroundColor(c_cab);
						         cell3.setColspan(2);
						         cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
						         cell3.setBorder(0);
						         cell3.setFixedHeight(30);
							         										
							    tablaT0.addCell(cell3);						 				 
						 				 PdfPCell cell4=new PdfPCell(new Phrase(" ORIGEN :", t2b)); 
						 				 PdfPCell cell4d=new PdfPCell(new Phrase(" "+desde,t2));

						 				 cell4.setColspan(2); 
						 				cell4d.setColspan(2); 
						 				 cell4.setBorder(0);
						 				 cell4d.setBorder(0);
											 PdfPCell cell5=new PdfPCell(new Phrase(" DESTINO:", t2b));
							 				 PdfPCell cell5d=new PdfPCell(new Phrase(" "+hasta,t2));
							 				 cell5.setColspan(2); 
							 				 cell5d.setColspan(2); 
							 				 cell5.setBorder(0);
							 				 cell5d.setBorder(0);
											 PdfPCell cell6=new PdfPCell(new Phrase(" Nº VAGS:",t2b));
							 				 PdfPCell cell7=new PdfPCell(new Phrase(" Tipo VG:", t2b));
							 				 PdfPCell cell6d=new PdfPCell(new Phrase(" "+num_vags,t2)); 
							 				PdfPCell cell7d=new PdfPCell(new Phrase(" "+tipo, t2)); 
							 				 cell6.setBorder(0);
							 				 cell6d.setBorder(0);
							 				 cell7.setBorder(0);
							 				 cell7d.setBorder(0);
							 				 
							 				 PdfPCell cell8=new PdfPCell(new Phrase(" CARGA:", t2b));
							 				 cell8.setColspan(2);
							 				 PdfPCell cell9=new PdfPCell(new Phrase(" "+carga,t2));
							 				 cell9.setColspan(2);
							 				 //extra enter para separar
							 				PdfPCell cell10=new PdfPCell(new Phrase(" ", t2b));
							 				 cell10.setColspan(2);
							 				 
							 				 cell4.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			 cell5.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			 cell6.setHorizontalAlignment(Element.ALIGN_LEFT);
								 			cell7.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			cell4d.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			 cell5d.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			 cell6d.setHorizontalAlignment(Element.ALIGN_LEFT);
								 			cell7d.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			cell8.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			cell9.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			cell10.setHorizontalAlignment(Element.ALIGN_LEFT); 
							 				 
								 			cell8.setBorder(0);
								 			cell9.setBorder(0);
								 			cell10.setBorder(0);
							 				 
							 				
							 				 tablaT0.addCell(cell4);
							 				 tablaT0.addCell(cell4d);
							 				 tablaT0.addCell(cell5);
							 				 tablaT0.addCell(cell5d);
							 				 tablaT0.addCell(cell6);
							 				 tablaT0.addCell(cell6d);
							 				 tablaT0.addCell(cell7);
							 				 tablaT0.addCell(cell7d);
							 				 tablaT0.addCell(cell8);
							 				 tablaT0.addCell(cell9);
							 				 tablaT0.addCell(cell10);
						            /** IMPRIMIR INFORMACION CARGAMENTO **/
						            
						         PdfPTable tablaT0R = new PdfPTable(2); //MATERIAL VACIO
					    		
						         tablaT0R.setWidthPercentage(25);
						         tablaT0R.setWidths(anchoCeldas);
						         tablaT0R.getDefaultCell().setBorder(0);
						         PdfPCell cell1R = new PdfPCell(new Phrase(" MATERIAL VACIO ",t1p));
						          cell1R.setHorizontalAlignment(Element.ALIGN_CENTER);    
						          cell1R.setFixedHeight(40);
						          cell1R.setColspan(2);
						          cell1R.setBackgroundColor(c_cabR);
						          cell1R.setBorder(0);
						         tablaT0R.addCell(cell1R);
						          
						          
						          PdfPCell cell2R= new PdfPCell(imagen,true);
						          cell2R.setHorizontalAlignment(Element.ALIGN_CENTER);
						          cell2R.setFixedHeight(60);
						          cell2R.setColspan(2);
						          cell2R.setBorder(0); 
						          tablaT0R.addCell(cell2R);
						          
						          PdfPCell cell3R= new PdfPCell(new Phrase(desde,t1));
						          cell3R.setBackgroundColor(c_cabR);
						          cell3R.setColspan(2);
						          cell3R.setHorizontalAlignment(Element.ALIGN_CENTER);
						          cell3R.setBorder(0);
						          cell3R.setFixedHeight(30);
						          												 
						 				tablaT0R.addCell(cell3R);
											 PdfPCell cell5R=new PdfPCell(new Phrase(" ", t2b));
							 				 PdfPCell cell5dR=new PdfPCell(new Phrase("DEVOLVER VACIO",t1N));
							 				 cell5R.setColspan(2); 
							 				cell5dR.setColspan(2); 
							 				cell5R.setBorder(0);
							 				cell5dR.setBorder(0);
							 			
											 PdfPCell cell4R=new PdfPCell(new Phrase(" ", t2b));
							 				 PdfPCell cell4dR=new PdfPCell(new Phrase("  ",t2));
							 				cell4R.setColspan(2); 
							 				cell4dR.setColspan(2); 
							 				cell4R.setBorder(0);
							 				cell4dR.setBorder(0);
											 PdfPCell cell6R=new PdfPCell(new Phrase(" Nº VAGS:",t2b));
							 				 cell6.setColspan(2); 
							 				 PdfPCell cell6dR=new PdfPCell(new Phrase(" "+num_vags,t2));
							 				 cell6d.setColspan(2); 
							 				 cell6R.setBorder(0);
							 				 cell6dR.setBorder(0);
							 				 
											 PdfPCell cell7R=new PdfPCell(new Phrase(" Tipo VG:", t2b));
							 				 cell7.setColspan(2); 
							 				 PdfPCell cell7dR=new PdfPCell(new Phrase(" "+tipo, t2));
							 				 cell7d.setColspan(2); 
							 				 cell7R.setBorder(0);
							 				 cell7dR.setBorder(0);
							 				 
							 				 PdfPCell cell8R=new PdfPCell(new Phrase(" CARGA:", t2b));
							 				 cell8R.setColspan(2);
							 				 PdfPCell cell9R=new PdfPCell(new Phrase("  ", t2));
							 				 cell9R.setColspan(2);
							 				
							 				
							 				 cell4R.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			 cell5R.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			 cell6R.setHorizontalAlignment(Element.ALIGN_LEFT);
								 			cell7R.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			cell4dR.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			 cell5dR.setHorizontalAlignment(Element.ALIGN_CENTER); 
								 			 cell6dR.setHorizontalAlignment(Element.ALIGN_LEFT);
								 			cell7dR.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			cell8R.setHorizontalAlignment(Element.ALIGN_LEFT); 
								 			cell9R.setHorizontalAlignment(Element.ALIGN_LEFT); 
							 				 
								 			cell8R.setBorder(0);
								 			cell9R.setBorder(0);
							 				 
							 
								
								//Insertar celdas en tabla MATERIAL VACIO
							 				 tablaT0R.addCell(cell5R);
							 				 tablaT0R.addCell(cell5dR);
							 				 tablaT0R.addCell(cell4dR);
							 				 tablaT0R.addCell(cell6R);
							 				tablaT0R.addCell(cell6dR);
							 				 tablaT0R.addCell(cell7R);
							 				 tablaT0R.addCell(cell7dR);
							 				 tablaT0R.addCell(cell8R);
							 				 tablaT0R.addCell(cell9R);
							 				 
							 				      		
					    // contador counts records within this page, starting at 1, so each
					    // record's slot decides which pair of placeholders it fills.
					    switch(contador) {
					    case 1:
					    {
					    	rotCel10 = new PdfPCell(tablaT0);
					    	     rotCel10.setRotation(0); //Regular
					    	    
					    	     rotCel11 = new PdfPCell(tablaT0R);
					    	     rotCel11.setRotation(180); //girado para darle la vuelta delante
					    		break;}
					    case 2:
					    	{rotCel20 = new PdfPCell(tablaT0);
				    	     rotCel20.setRotation(0); //Regular
				    	     
				    	     rotCel21 = new PdfPCell(tablaT0R);
				    	     rotCel21.setRotation(180); //girado para darle la vuelta delante
				    		break;}
					    case 3:
					    {rotCel30 = new PdfPCell(tablaT0);
		    	     rotCel30.setRotation(0); //Regular
		    	    
		    	     rotCel31 = new PdfPCell(tablaT0R);
		    	     rotCel31.setRotation(180); //girado para darle la vuelta delante
		    		break;}
					    case 4:
					    {rotCel40 = new PdfPCell(tablaT0);
		    	     rotCel40.setRotation(0); //Regular
		    	    
		    	     rotCel41= new PdfPCell(tablaT0R);
		    	     rotCel41.setRotation(180); //girado para darle la vuelta detras
		    		break;}
					    case 5:
					    {rotCel50 = new PdfPCell(tablaT0);
		    	     rotCel50.setRotation(0); //Regular
		    	    
		    	     rotCel51 = new PdfPCell(tablaT0R);
		    	     rotCel51.setRotation(180); //girado para darle la vuelta detras
		    		break;}
					    case 6:
					    {rotCel60 = new PdfPCell(tablaT0);
		    	     rotCel60.setRotation(0); //Regular
		    	    
		    	    
		    	     rotCel61= new PdfPCell(tablaT0R);
		    	     rotCel61.setRotation(180); //girado para darle la vuelta detras
		    		break;}
					    case 7:
					    {rotCel70 = new PdfPCell(tablaT0);
		    	     rotCel70.setRotation(0); //Regular
		    	    
		    	     rotCel71= new PdfPCell(tablaT0R);
		    	     rotCel71.setRotation(180); //girado para darle la vuelta detras
		    		break;}
					    case 8:
					    {rotCel80 = new PdfPCell(tablaT0);
		    	     rotCel80.setRotation(0); //Regular
		    	    
		    	     rotCel81= new PdfPCell(tablaT0R);
		    	     rotCel81.setRotation(180); //girado para darle la vuelta detras
		    		break;}
					    case 9:
					    {rotCel90 = new PdfPCell(tablaT0);
		    	     rotCel90.setRotation(0); //Regular
		    	    
		    	     rotCel91= new PdfPCell(tablaT0R);
		    	     rotCel91.setRotation(180); //girado para darle la vuelta detras
		    		break;}
					    }		
					    
					    contador++;
							    System.out.println("CONTADOR= "+contador);
							    
						 }
							 while (frows.moveToNext());
						 }
			       
			  	frows.close();
							    //TABLAS PARA ROTAR TODA LA FACTURACION
			    		TablaFacturaciones.addCell(rotCel10);
			        	TablaFacturaciones2.addCell(rotCel31);
			        	TablaFacturaciones.addCell(rotCel20);
			        	TablaFacturaciones2.addCell(rotCel21);
			        	TablaFacturaciones.addCell(rotCel30);
			        	TablaFacturaciones2.addCell(rotCel11);
			        	TablaFacturaciones.addCell(rotCel40);
			        	TablaFacturaciones2.addCell(rotCel61);
			        	TablaFacturaciones.addCell(rotCel50);
			        	TablaFacturaciones2.addCell(rotCel51);
			        	TablaFacturaciones.addCell(rotCel60);
			        	TablaFacturaciones2.addCell(rotCel41);
			        	TablaFacturaciones.addCell(rotCel70);
			        	TablaFacturaciones2.addCell(rotCel91);
			        	TablaFacturaciones.addCell(rotCel80);
			        	TablaFacturaciones2.addCell(rotCel81);
			        	TablaFacturaciones.addCell(rotCel90);
			        	TablaFacturaciones2.addCell(rotCel71);
			        	
			    
			        	// Each grid holds exactly nine cells, so completeRow has nothing to pad
			        	// here.
			        	TablaFacturaciones.completeRow();
			        	TablaFacturaciones2.completeRow();
			        	// The front grid goes on a new page with 20-point margins, and the back
			        	// grid on the following page with a 23-point left margin.
			        	documento.newPage();
						documento.setPageSize(PageSize.A4);
						documento.setMargins(20, 20, 20, 20);//márgenes
			        	
			        	documento.add(TablaFacturaciones);
						documento.newPage();
						documento.setPageSize(PageSize.A4);
						documento.setMargins(23, 20, 20, 20);//márgenes
			        	documento.add(TablaFacturaciones2);
			        	 // Moves the offset to the next block of nine rows for the following pass.
			        	 pagina+=9;
						
		}
		mydb.close();
	}
	
	
	/*
	 * Clase para crear cada celda con su campo de texto
	 * Se captura el evento de renderizado de una celda y se añade el campo de texto
	 */
	class CeldaCampo implements PdfPCellEvent {
	/**
	 * Cell event: the text field is created only when iText lays out the cell, so it takes the
	 * cell's final rectangle. fieldname must be unique in the document, because it names the form
	 * field.
	 */
	protected String fieldname;
	protected String contenido;
	public CeldaCampo(String fieldname, String contenido) {
	this.fieldname = fieldname;
	this.contenido = contenido;
	}
	/**
	 * canvases[0] gives the writer. The field is added as a page annotation, exactly the size of
	 * the cell, multi-line, with font size 8. cellLayout cannot throw checked exceptions, so
	 * failures are wrapped in ExceptionConverter, a runtime exception that ends the export.
	 */
	public void cellLayout(PdfPCell cell, Rectangle rect, PdfContentByte[] canvases) {
		
	PdfWriter writer = canvases[0].getPdfWriter();
	TextField text = new TextField(writer, rect, fieldname);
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
	
	/*** 
	* Clase para crear una celda combo y añadirla al grupo de campos
	* Se captura el evento de renderizado de una celda y se añade un campo de tipo combo
	*/
	class SelectCellEvent implements PdfPCellEvent {
	/**
	 * Builds a combo box for each cell and adds it as a child of selectGroup rather than to the
	 * writer, so it reaches the PDF through that parent field. exports and options are parallel
	 * arrays: the n-th export value belongs to the n-th shown choice.
	 */
	protected PdfFormField selectGroup;
	protected String name;
	protected String[] exports;
	protected String[] options;
	protected BaseFont font;
	public SelectCellEvent(PdfFormField selectGroup, String name, String[] exports, String[] options) throws DocumentException,
	IOException {
	this.selectGroup = selectGroup;
	this.name = name;
	this.exports = exports;
	this.options = options;
	// Times Roman with CP1250 encoding, not embedded, because the third argument is false.
	font = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1250, false);
	font.setSubset(false);
	}
	public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
	PdfWriter writer = canvases[0].getPdfWriter();
	TextField tf = new TextField(writer, position, name);
	tf.setFont(font);
	tf.setBorderStyle(PdfBorderDictionary.STYLE_BEVELED);
	// Shown on screen but left out when the document is printed.
	tf.setVisibility(TextField.VISIBLE_BUT_DOES_NOT_PRINT);
	tf.setBorderColor(BaseColor.GRAY);
	tf.setChoiceExports(exports);
	tf.setChoices(options);
	tf.setAlignment(Element.ALIGN_CENTER);
	try {
	selectGroup.addKid(tf.getComboField());
	} catch (Exception e) {
	throw new ExceptionConverter(e);
	}
	}
	}	
	
	/** Shows a toast from exportar, which runs on Generar's worker thread. */
	private void avisar(final String texto, final int duracion) {
		// A Toast must be shown from the main thread. runOnUiThread posts the Runnable there, and
		// texto and duracion are final so the anonymous class can capture them.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), texto, duracion).show();
			}
		});
	}

	private class Generar extends AsyncTask<String, Void, Boolean> {
		/**
		 * Created when Generar is constructed in onCreate and bound to this activity.
		 */
		private ProgressDialog dialog = new ProgressDialog(GeneraDocumentacionEnPdf.this);

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground starts, so the dialog is showing while
			// exportar works.
			dialog.setMessage(getString(R.string.generandoespere));
			dialog.show();

		}

		@Override
		protected Boolean doInBackground(final String... args) {

			try {
				// Runs off the main thread. Any exception, checked or runtime, becomes false and
				// is not otherwise reported.
				exportar();
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Closing the dialog, finishing this activity and opening Documentos all happen only
			// while the dialog is still showing, and Documentos only on success.
			if (dialog.isShowing()) {
				dialog.dismiss();
				if (!success) {
					Toast.makeText(getApplicationContext(),
							"Error al generar " + NOMBRE_DOCUMENTO, Toast.LENGTH_LONG).show();
					GeneraDocumentacionEnPdf.this.finish();
					return;
				}
				Toast.makeText(getApplicationContext(), getString(R.string.ficherocreadoDOCU),
						Toast.LENGTH_LONG).show();
				GeneraDocumentacionEnPdf.this.finish();
				// Started after finish(), so going back from Documentos does not return to this
				// activity.
				Intent doc = new Intent(GeneraDocumentacionEnPdf.this, es.obvovia.sigmademo.Documentos.class);
				GeneraDocumentacionEnPdf.this.startActivity(doc);
			}

		}
	}
		}
