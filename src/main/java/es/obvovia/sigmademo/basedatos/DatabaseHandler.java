/*
 * Stores and reads the app's SQLite data through one SQLiteOpenHelper. For each entity table
 * (Vehiculos, Estaciones, Cantones, Industrias, Cargas, Facturaciones, Sacim, Trenes) it offers
 * insert, update by _id, fetch-one, fetch-all, delete and filter-by-column methods, plus read-only
 * queries over relations such as foto_sacim, expediciones, factu_estado, cartaporte_bcf and
 * maniobra. Each call opens the database lazily through getReadableDatabase or
 * getWritableDatabase, so there is no separate open step; cerrar closes it and the next call
 * reopens it. Single-object getters read one row by column position and close their cursor. List
 * and filter methods return a cursor already moved to its first row, and the caller owns that
 * cursor. onCreate and onUpgrade only rebuild two views, create two score tables and add columns
 * to estaciones, trenes and sesiones, tables this class never creates.
 */
package es.obvovia.sigmademo.basedatos;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import es.obvovia.sigmademo.modelos.Cantones;
import es.obvovia.sigmademo.modelos.Cargas;
import es.obvovia.sigmademo.modelos.CartaPortes;
import es.obvovia.sigmademo.modelos.Estaciones;
import es.obvovia.sigmademo.modelos.Facturaciones;
import es.obvovia.sigmademo.modelos.Industrias;
import es.obvovia.sigmademo.modelos.Sacimes;
import es.obvovia.sigmademo.modelos.Trens;
import es.obvovia.sigmademo.modelos.Vehiculo;

/**
 * The lint suppression covers the hard-coded /data/data path in RUTA_BASE_DATOS. The helper itself
 * opens the file by the bare name sigmademo.db inside the app's default databases directory.
 */
@SuppressLint("SdCardPath")
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Schema version passed to SQLiteOpenHelper. If the stored file has a lower version, the first
	 * database call runs onUpgrade. If the stored version is higher, the default onDowngrade
	 * throws. Raising this number is what makes installed copies rerun onUpgrade and, through it,
	 * the view rebuild in onCreate.
	 */
	private static final int VERSION_BASE_DATOS = 8600;
	private static String RUTA_BASE_DATOS = "/data/data/es.obvovia.sigmademo/databases/";
	private static String NOMBRE_BASE_DATOS = "sigmademo.db";

	 SQLiteDatabase mydb1;
	 /**
	  * Concatenation of the two constants above, giving
	  * /data/data/es.obvovia.sigmademo/databases/sigmademo.db.
	  */
	 String DBNAME1 = RUTA_BASE_DATOS + NOMBRE_BASE_DATOS;

	private Context contexto;

	/**
	 * Building the helper neither opens nor creates the file. The first getReadableDatabase or
	 * getWritableDatabase call does that, running onCreate for a new file or onUpgrade for an
	 * older version. The null factory means standard cursors are used.
	 */
	public DatabaseHandler(Context contexto) {

		super(contexto, NOMBRE_BASE_DATOS, null, VERSION_BASE_DATOS);

		this.contexto = contexto;
	}




	private Cursor getIntent() {

		return null;
	}


	/**
	 * SQLiteOpenHelper runs this inside a transaction, both for a new file and at the end of
	 * onUpgrade. Every statement must therefore tolerate being rerun: the tables use IF NOT EXISTS
	 * and both views are dropped before they are recreated. An exception from any statement rolls
	 * back the whole step, and the stored version stays unchanged.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Borramos la vista horariotren y la volvemos a crear
		String DELETE_VISTA_horariotren = "DROP VIEW horariotren";
		// The FROM list crosses every station with every train that has Horarios rows. As a result
		// a train gets one row per station, including stations it does not stop at, and DISTINCT
		// collapses the copies caused by joining several horarios rows. llega and sale are
		// correlated subqueries keyed on the train number and on paradas = nombre, so they come
		// out NULL where no timetable entry matches that station. estaciones.ref is exposed under
		// the name velocidad, and rows are ordered by train and then by pk.
		String CREATE_VISTA_horariotren = "CREATE VIEW horariotren as " +
				"select distinct estaciones.nombre,"+
				"	trenes._id,"+
				"	trenes.numtren,"+
				"	estaciones.pk,"+
				"	estaciones.ref as velocidad," +
				"trenes.origen,"+
				"	trenes.destino,"+
				"	(select horarios.h_lleg from horarios where paradas= nombre and horarios.numtren=trenes.numtren) as llega,"+
				"	(select horarios.h_sal from horarios where paradas= nombre and horarios.numtren=trenes.numtren) as sale,"+
				"	trenes.paradas from estaciones,trenes" +
				" ,horarios where horarios.numtren=trenes.numtren order by trenes.numtren,estaciones.pk asc";
		// CREATE VIEW fails if the name is already taken, so the drop must come first. Doing
		// drop-then-create on every run lets a changed definition replace the old one on upgrade.
		db.execSQL(DELETE_VISTA_horariotren);
		db.execSQL(CREATE_VISTA_horariotren);

		//Creo la tabla puntuInglenook si no existe
		db.execSQL("CREATE TABLE if NOT exists puntuInglenook(" +
				"_id INTEGER PRIMARY KEY," +
				"nombre TEXT," +
				"tiempo TEXT," +
				"movimientos TEXT)");

		//Creo la tabla de las imagenes de los trenes de Inglenook
		db.execSQL("CREATE TABLE if NOT exists trenInglenook ( _id INTEGER, imagen TEXT, numeracion " +
				"TEXT, PRIMARY KEY(_id) )");

		// With IF EXISTS, this drop succeeds whether or not the view was already there.
		db.execSQL("DROP view if exists puestomando");

		// Produces one row per train. min(h_sal) picks the smallest departure value, and SQLite
		// fills the bare column paradas from the same row that supplied that minimum, so origen is
		// the stop of that departure. Rows whose h_sal is a single space are removed before
		// grouping, and the result is ordered by departure.
		db.execSQL("CREATE VIEW puestomando as " +
				"select numtren, min(h_sal) as sale, " +
				"paradas as origen from horarios where h_sal !=' ' " +
				"group by numtren order by h_sal");

	}

	/**
	 * Each ALTER sits in its own try block, so a column that already exists (a duplicate-column
	 * SQLiteException) does not stop the other two from being added. Any other SQLiteException,
	 * such as a missing table, is swallowed the same way. oldVersion and newVersion are not
	 * consulted, so an upgrade from any older version tries all three ALTERs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
			db.execSQL("ALTER TABLE estaciones ADD COLUMN ruta_imagen2 TEXT");
		} catch (SQLiteException e) {
			// La columna ya existe, ignorar el error
		}
		try {
			db.execSQL("ALTER TABLE trenes ADD COLUMN viaLlegada TEXT");
		} catch (SQLiteException e) {
			// La columna ya existe, ignorar el error
		}
		try {
			db.execSQL("ALTER TABLE sesiones ADD COLUMN tipo TEXT");
		} catch (SQLiteException e) {
			// La columna ya existe, ignorar el error
		}

		// Runs last so the views are rebuilt after the new columns exist. It shares the upgrade
		// transaction, so an exception here also rolls back the ALTERs.
		onCreate(db);
	}



	// ------------------------------------VEHICULOS--------------------------------------------

	// Método que inserta Vehiculos en la base de datos
	public void insertarVehiculo(Vehiculo vehiculo) {

		// Keys must match the Vehiculos column names exactly. Each getter's value is stored as
		// given, and a null becomes SQL NULL.
		ContentValues valores = new ContentValues();
		valores.put("tipo", vehiculo.getTipo());
		valores.put("serie", vehiculo.getSerie());
		valores.put("numeracion", vehiculo.getNumeracion());
		valores.put("longitud", vehiculo.getLongitud());
		valores.put("ejes", vehiculo.getEjes());
		valores.put("tara", vehiculo.getTara());
		valores.put("marca", vehiculo.getMarca());
		valores.put("ref", vehiculo.getRef());
		valores.put("dcc", vehiculo.getDcc());
		valores.put("ruta_imagen", vehiculo.getRutaImagen());

		valores.put("servicio", vehiculo.getServicio());
		valores.put("pesoideal", vehiculo.getPesoIdeal());
		valores.put("decoder", vehiculo.getDecoder());
		valores.put("cv02", vehiculo.getCv02());
		valores.put("cv03", vehiculo.getCv03());
		valores.put("cv04", vehiculo.getCv04());
		valores.put("cv05", vehiculo.getCv05());
		valores.put("cv06", vehiculo.getCv06());
		valores.put("cv29", vehiculo.getCv29());
		valores.put("cv33", vehiculo.getCv33());
		valores.put("cv34", vehiculo.getCv34());
		valores.put("cv35", vehiculo.getCv35());

		// SQLiteDatabase.insert catches SQL errors and returns -1 instead of throwing. Both that
		// result and the new row id are dropped here, so the caller learns neither.
		getWritableDatabase().insert("Vehiculos", null, valores);

	}

	//Metodo para editar el Vehiculo
	public void actualizarRegistros(int id, String tipo,String serie, String numeracion,String longitud,  String ejes, String tara, String marca, String ref, String dcc, String ruta_imagen, String servicio, String pesoideal, String decoder,String cv02,String cv03,String cv04, String cv05,String cv06,String cv29,String cv33,String cv34, String cv35) {

		// All twenty-two columns are overwritten. A caller editing one field must pass the current
		// values of all the others, and a null argument stores NULL.
		ContentValues actualizarDatos = new ContentValues();
		actualizarDatos.put("tipo", tipo);
		actualizarDatos.put("serie", serie);
		actualizarDatos.put("numeracion", numeracion);
		actualizarDatos.put("longitud", longitud);
		actualizarDatos.put("ejes", ejes);
		actualizarDatos.put("tara", tara);
		actualizarDatos.put("marca", marca);
		actualizarDatos.put("ref", ref);
		actualizarDatos.put("dcc", dcc);
		actualizarDatos.put("ruta_imagen", ruta_imagen);
		actualizarDatos.put("servicio", servicio);
		actualizarDatos.put("pesoideal", pesoideal);
		actualizarDatos.put("decoder", decoder);
		actualizarDatos.put("cv02", cv02);
		actualizarDatos.put("cv03", cv03);
		actualizarDatos.put("cv04", cv04);
		actualizarDatos.put("cv05", cv05);
		actualizarDatos.put("cv06", cv06);
		actualizarDatos.put("cv29", cv29);
		actualizarDatos.put("cv33", cv33);
		actualizarDatos.put("cv34", cv34);
		actualizarDatos.put("cv35", cv35);

		String where = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		// Exceptions from the update reach the caller. The updated row count is not returned, so
		// the caller cannot tell whether the id existed.
		getReadableDatabase().update("Vehiculos", actualizarDatos, where, whereArgs);

	}

	// método para obtener un Vehiculo específico
	public Vehiculo getVehiculo(int v_id) {

		// The order of this array is the constructor's argument order. Index 0 is _id, parsed to
		// int, and indexes 1 to 22 are passed as strings in the same sequence. Adding a column
		// means changing this array, the constructor call below and Vehiculo together.
		String[] columnas = new String[] {"_id", "tipo", "serie", "numeracion", "longitud", "ejes", "tara", "marca", "ref", "dcc", "ruta_imagen", "servicio", "pesoideal","decoder","cv02","cv03","cv04","cv05","cv06","cv29","cv33","cv34","cv35" };
		// The int is concatenated into the selection, so an id of 7 gives the clause _id= 7, with
		// no quoting needed for a number.
		Cursor cursor = getReadableDatabase().query(
				"Vehiculos", 
				columnas, 
				"_id= " + v_id,
				null, null, null, null);

		// moveToFirst returns false when no row matches. Its result is not checked, so for an
		// unknown id the getString calls below throw CursorIndexOutOfBoundsException.
		if (cursor != null) {
			cursor.moveToFirst();
		}

		Vehiculo vehiculo = new Vehiculo(
				Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), 
				cursor.getString(2), 
				cursor.getString(3),
				cursor.getString(4), 
				cursor.getString(5), 
				cursor.getString(6), 
				cursor.getString(7), 
				cursor.getString(8),
				cursor.getString(9), 
				cursor.getString(10), 
				cursor.getString(11), 
				cursor.getString(12), 
				cursor.getString(13), 
				cursor.getString(14), 
				cursor.getString(15), 
				cursor.getString(16), 
				cursor.getString(17), 
				cursor.getString(18), 
				cursor.getString(19),
				cursor.getString(20), 
				cursor.getString(21),
				cursor.getString(22)
				

		);

		cursor.close();

		return vehiculo;

	}

	
	// Método para obtener un Vehiculo específico por su numeración
	public Vehiculo getVehiculoSacim(String idvag0){
		
		
		// Matches on the numeracion text instead of _id. When several rows share a numeracion, the
		// first row SQLite returns is used, and without an ORDER BY that row is not fixed.
		String[] columnas2 = new String[] {"_id", "tipo", "serie", "numeracion", "longitud", "ejes", "tara", "marca", "ref", "dcc", "ruta_imagen", "servicio", "pesoideal","decoder","cv02","cv03","cv04","cv05","cv06","cv29","cv33","cv34","cv35" };
		Cursor cursor = getReadableDatabase().query(
				"Vehiculos", 
				columnas2, 
				"numeracion = ?", 
				new String[] { String.valueOf(idvag0) }, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		Vehiculo vehiculo = new Vehiculo(
				Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), 
				cursor.getString(2), 
				cursor.getString(3),
				cursor.getString(4), 
				cursor.getString(5), 
				cursor.getString(6), 
				cursor.getString(7), 
				cursor.getString(8),
				cursor.getString(9), 
				cursor.getString(10), 
				cursor.getString(11), 
				cursor.getString(12), 
				cursor.getString(13), 
				cursor.getString(14), 
				cursor.getString(15), 
				cursor.getString(16), 
				cursor.getString(17), 
				cursor.getString(18), 
				cursor.getString(19),
				cursor.getString(20), 
				cursor.getString(21),
				cursor.getString(22)
				

		);

		cursor.close();

		return vehiculo;

	}

	//Metodo para cerrar la base de datos
	public void cerrar(){
       // Closes the database the helper has open. Any later call in this class reopens it through
       // getReadableDatabase or getWritableDatabase.
       this.close();
       
	}

	// método para obtener todos los Vehiculos
	public Cursor obtenerTodosVehiculos() {

		// No ORDER BY is given, so row order is whatever SQLite produces.
		String[] columnas = new String[] {"_id", "tipo", "serie", "numeracion", "longitud", "ejes", "tara", "marca", "ref", "dcc", "ruta_imagen", "servicio", "pesoideal","decoder","cv02","cv03","cv04","cv05","cv06","cv29","cv33","cv34","cv35" };
		Cursor cursor = getReadableDatabase().query(
				"Vehiculos", 
				columnas, 
				null, null,null, null, null);

		// The cursor is returned already on its first row. A caller that loops with while
		// (cursor.moveToNext()) starts at the second row and skips the first. Closing the cursor
		// is the caller's job.
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// eliminar un Vehiculo
	public boolean eliminaVehiculo(long id) {

		// delete returns the number of rows removed, so true means at least one row had this _id
		// and false means none did.
		return getWritableDatabase().delete("Vehiculos",
				"_id=" + id, null) > 0;
	}

	// método para filtrar datos de Vehiculo
	public Cursor filtrarVehiculo(String columna, String valor) {

		// Same columns and order as getVehiculo, so the same index mapping applies when reading
		// this cursor.
		String[] columnas = new String[] {"_id", "tipo", "serie", "numeracion", "longitud", "ejes", "tara", "marca", "ref", "dcc", "ruta_imagen", "servicio", "pesoideal","decoder","cv02","cv03","cv04","cv05","cv06","cv29","cv33","cv34","cv35" };
		// columna is pasted into the SQL text as an identifier, so it must name a real Vehiculos
		// column; only valor is bound. String.valueOf on a null valor yields the text "null", so a
		// null search matches only rows that hold that literal word.
		Cursor cursor = getReadableDatabase().query(
				"Vehiculos", 
				columnas, 
				columna + "=?",
				new String[] { String.valueOf(valor) }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}


	// -----------------------------------------------------------------------------------------------------------

	// -----------------------------------ESTACIONES------------------------------------------------------------

	// Método que inserta Estaciones en la base de datos
	public void insertarEstacion(Estaciones estacion) {
		// ruta_imagen2 is the column that onUpgrade adds to estaciones with ALTER TABLE.
		ContentValues valores = new ContentValues();
		valores.put("nombre", estacion.getNombre());
		valores.put("siglas", estacion.getSiglas());
		valores.put("pk", estacion.getPk());
		valores.put("ref", estacion.getRef());
		valores.put("descrip", estacion.getDescrip());
		valores.put("ruta_imagen", estacion.getRutaImagen());
		valores.put("ruta_imagen2", estacion.getRutaImagen2());

		getWritableDatabase().insert("Estaciones", null, valores);

	}



	//Metodo para editar la Estacion
	public void actualizarRegistros
	(int id, String nombre, String siglas, String pk, String descrip, String ruta_imagen, String ruta_imagen2) {

		// This overload does not write ref, so the stored ref keeps its value;
		// actualizarRegistrosEst below writes ref as well. Java tells this method apart from the
		// Vehiculos overload by argument count: seven here against twenty-three there.
		ContentValues actualizarDatos = new ContentValues();

		actualizarDatos.put("nombre", nombre);
		actualizarDatos.put("siglas", siglas);
		actualizarDatos.put("pk", pk);
		actualizarDatos.put("descrip", descrip);
		actualizarDatos.put("ruta_imagen", ruta_imagen);
		actualizarDatos.put("ruta_imagen2", ruta_imagen2);

		String where = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		// The row count returned by update is discarded, so an id with no matching row passes
		// silently.
		getReadableDatabase().update("Estaciones", actualizarDatos, where, whereArgs);

	}
	//Metodo para editar la Estacion incluyendo la referencia
	public void actualizarRegistrosEst(int id, String nombre, String siglas, String pk, String ref, String descrip, String ruta_imagen, String ruta_imagen2) {

		// Same as the overload above, with ref added between pk and descrip. All seven columns are
		// overwritten.
		ContentValues actualizarDatos = new ContentValues();

		actualizarDatos.put("nombre", nombre);
		actualizarDatos.put("siglas", siglas);
		actualizarDatos.put("pk", pk);
		actualizarDatos.put("ref", ref);
		actualizarDatos.put("descrip", descrip);
		actualizarDatos.put("ruta_imagen", ruta_imagen);
		actualizarDatos.put("ruta_imagen2", ruta_imagen2);

		String where = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		// Failures reach the caller as the exception thrown by the update.
		getReadableDatabase().update("Estaciones", actualizarDatos, where, whereArgs);

	}

	// método para obtener una Estacion específica
	public Estaciones getEstacion(int v_id) {

		// Index 4 is ref, 6 is ruta_imagen and 7 is ruta_imagen2, and the Estaciones constructor
		// must take them in that order. An unknown id throws at the first getString, as in
		// getVehiculo.
		String[] columnas = new String[] {"_id", "nombre", "siglas", "pk", "ref", "descrip", "ruta_imagen", "ruta_imagen2" };
		Cursor cursor = getReadableDatabase().query( "Estaciones", columnas, "_id= " + v_id, null, null, null, null);
		if (cursor != null) { cursor.moveToFirst(); }

		Estaciones estacion = new Estaciones(
				Integer.parseInt(cursor.getString(0)), 
				cursor.getString(1), 
				cursor.getString(2), 
				cursor.getString(3),
				cursor.getString(4), 
				cursor.getString(5), 
				cursor.getString(6),
				cursor.getString(7));
		

		cursor.close();

		return estacion;

	}

	// método para obtener todas las Estaciones
	public Cursor obtenerTodosEstaciones() {

		String[] columnas = new String[] 
				{"_id", "nombre", "siglas", "pk", "ref","descrip", "ruta_imagen", "ruta_imagen2"};
		// Sorted by pk. SQLite compares by stored type, so numbers sort numerically but text
		// values sort character by character.
		Cursor cursor = getReadableDatabase().query(
				"Estaciones", 
				columnas, 
				null,
				null,
				null, 
				null,
				"pk asc");
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// elimina una Estación
	public boolean eliminaEstacion(long id) {

		// The long id is concatenated into the clause, and true means at least one row was
		// removed.
		return getWritableDatabase().delete("Estaciones", "_id=" + id, null) > 0;
	}

	// método para filtrar datos de la tabla Estacion
	public Cursor filtrarEstacion(String columna, String valor) {

		String[] columnas = new String[] {"_id", "nombre", "siglas", "pk", "ref", "descrip", "ruta_imagen", "ruta_imagen2" };
		// As with the other filters, columna must be an Estaciones column name and valor is bound.
		// The result has no ORDER BY.
		Cursor cursor = getReadableDatabase().query("Estaciones",
				columnas, columna + "=?", new String[] { String.valueOf(valor) }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;

	}

	// -----------------------------------CANTONES-------------------------------------------------------------------

	// Método que inserta Cantones en la base de datos
	public void insertarCanton(Cantones canton) {
		// The column order differs from Estaciones: longitud comes before descrip and pk, and
		// getCanton reads them back in that order.
		ContentValues valores = new ContentValues();
		
		valores.put("nombre", canton.getNombre());
		valores.put("titular", canton.getTitular());
		valores.put("longitud", canton.getLongitud());
		valores.put("descrip", canton.getDescrip());
		valores.put("pk", canton.getPk());
		   valores.put("ruta_imagen", canton.getRutaImagen());
		   
		getWritableDatabase().insert("Cantones", null, valores);

	}

	
	///Metodo para editar el Canton
	public void actualizarCantones(int id, String nombre,String titular, String longitud, String descrip, String pk, String ruta_imagen) {
		
		// Overwrites all six columns; a null argument stores NULL.
		ContentValues actualizarDatos = new ContentValues();

		actualizarDatos.put("nombre", nombre);
		actualizarDatos.put("titular", titular);
		actualizarDatos.put("longitud", longitud);
		actualizarDatos.put("descrip", descrip);
		actualizarDatos.put("pk", pk);
		actualizarDatos.put("ruta_imagen", ruta_imagen);
		
		String where = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		getReadableDatabase().update("Cantones", actualizarDatos, where, whereArgs);

	}
	
	// método para obtener un Canton específico
	public Cantones getCanton(int v_id) {

		// Position mapping: 0 _id, 1 nombre, 2 titular, 3 longitud, 4 descrip, 5 pk, 6
		// ruta_imagen. The Cantones constructor must take the values in this order.
		String[] columnas = new String[] {"_id", "nombre", "titular", "longitud", "descrip", "pk", "ruta_imagen"  };
		Cursor cursor = getReadableDatabase().query(
				"Cantones", 
				columnas, 
				"_id= " + v_id, 
				null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		Cantones canton = new Cantones(
				Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), 
				cursor.getString(2), 
				cursor.getString(3),
				cursor.getString(4), 
				cursor.getString(5), 
				cursor.getString(6));

		cursor.close();

		return canton;

	}

	// método para obtener todos los Cantones
	public Cursor obtenerTodosCantones() {

		String[] columnas = new String[] {"_id", "nombre", "titular", "longitud", "descrip", "pk", "ruta_imagen" };
		// Ordered by pk, like the Estaciones list. The cursor starts on its first row, and the
		// caller closes it.
		Cursor cursor = getReadableDatabase().query(
				"Cantones", 
				columnas, 
				null, null, null, null, "pk asc");

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// elimina un Canton
	public boolean eliminaCanton(long id) {

		return getWritableDatabase().delete("Cantones",
				"_id=" + id, null) > 0;
	}

	// método para filtrar datos de Canton
	public Cursor filtrarCanton(String columna, String valor) {

		String[] columnas = new String[] {"_id", "nombre", "titular", "longitud", "descrip", "pk", "ruta_imagen" };
		// columna must be a Cantones column; valor is bound. Unlike obtenerTodosCantones, the
		// result is not ordered.
		Cursor cursor = getReadableDatabase().query(
				"Cantones", 
				columnas,
				columna + "=?", 
				new String[] { String.valueOf(valor) }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// ------------------------------------------------------------------------------------------------------------

	// ----------------------------------INDUSTRIAS------------------------------------------------------------------

	// Método que inserta Industrias en la base de datos
	public void insertarIndustria(Industrias industria) {
		// Industrias have no ref or longitud column: only the five fields below and the generated
		// _id.
		ContentValues valores = new ContentValues();
		valores.put("nombre", industria.getNombre());
		valores.put("siglas", industria.getSiglas());
		valores.put("pk", industria.getPk());
		valores.put("descrip", industria.getDescrip());
		valores.put("ruta_imagen", industria.getRutaImagen());

		getWritableDatabase().insert("Industrias", null, valores);

	}

	//Metodo para editar la Industria
	public void actualizarIndustrias(int id, String nombre,String siglas, String pk, String descrip, String ruta_imagen) {
		
		ContentValues actualizarDatos = new ContentValues();
		
		actualizarDatos.put("nombre", nombre);
		actualizarDatos.put("siglas", siglas);
		actualizarDatos.put("pk", pk);
		actualizarDatos.put("descrip", descrip);
		actualizarDatos.put("ruta_imagen", ruta_imagen);
		
		String where = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		// Overwrites all five columns of the row whose _id matches. The update result is not
		// returned.
		getReadableDatabase().update("Industrias", actualizarDatos, where, whereArgs);
		
	}
	
	
	// método para obtener una Industria especí­fica
	public Industrias getIndustria(int v_id) {

		String[] columnas = new String[] {"_id", "nombre", "siglas", "pk", "descrip", "ruta_imagen" };
		Cursor cursor = getReadableDatabase().query(
				"Industrias", 
				columnas, 
				"_id= " + v_id,
				null,	null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		// Position mapping: 0 _id, 1 nombre, 2 siglas, 3 pk, 4 descrip, 5 ruta_imagen.
		Industrias industria = new Industrias(
				Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), 
				cursor.getString(2), 
				cursor.getString(3),
				cursor.getString(4), 
				cursor.getString(5));

		cursor.close();

		return industria;

	}

	// método para obtener todas las Industrias
	public Cursor obtenerTodosIndustrias() {

		String[] columnas = new String[] {"_id", "nombre", "siglas", "pk", "descrip", "ruta_imagen" };
		// Sorted alphabetically by nombre rather than by pk.
		Cursor cursor = getReadableDatabase().query(
				"Industrias", 
				columnas, 
				null,	null, null, null, "nombre asc");

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// elimina una Industria
	public boolean eliminaIndustria(long id) {

		return getWritableDatabase().delete("Industrias",
				"_id=" + id, null) > 0;
	}

	// método para filtrar datos de Industria
	public Cursor filtrarIndustria(String columna, String valor) {

		String[] columnas = new String[] {"_id", "nombre",  "siglas", "pk", "descrip", "ruta_imagen" };
		// The filter compares with =, so only exact values match, including case and surrounding
		// spaces.
		Cursor cursor = getReadableDatabase().query(
				"Industrias", 
				columnas,
				columna + "=?", 
				new String[] { String.valueOf(valor) }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// ----------------------------------CARGAS-----------------------------------------------------------------------------------

	// Método para insertar cargas en la base de datos
	public void insertarCarga(Cargas carga) {
		ContentValues valores = new ContentValues();
		
		valores.put("nombre", carga.getNombre());
		valores.put("asoc", carga.getAsoc());
		// vagser stored here is later copied into the tipo column of Facturaciones by
		// insertarFacturacion and actualizarFacturaciones, which look the carga up by nombre.
		valores.put("vagser", carga.getVagser());
		valores.put("descrip", carga.getDescrip());
		valores.put("ruta_imagen", carga.getRutaImagen());
		
		getWritableDatabase().insert("Cargas", null, valores);

	}

	//Metodo para editar Cargas
	public void actualizarCargas(int id, String nombre,String asoc, String vagser, String descrip, String ruta_imagen) {
		
		ContentValues actualizarDatos = new ContentValues();
		
		actualizarDatos.put("nombre", nombre);
		actualizarDatos.put("asoc", asoc);
		actualizarDatos.put("vagser", vagser);
		actualizarDatos.put("descrip", descrip);
		actualizarDatos.put("ruta_imagen", ruta_imagen);
		
		String where = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		// Renaming a carga here does not touch Facturaciones rows that refer to the old nombre.
		getReadableDatabase().update("Cargas", actualizarDatos, where, whereArgs);
		
	}
	
	
	// método para obtener Cargas específicas
	public Cargas getCarga(int v_id) {

		String[] columnas = new String[] {"_id", "nombre", "asoc", "vagser", "descrip", "ruta_imagen" };
		// The nombre ordering has no effect, because the _id lookup yields at most one row.
		Cursor cursor = getReadableDatabase().query(
				"Cargas", 
				columnas, 
				"_id= " + v_id,
				null, null, null, "nombre asc");

		if (cursor != null) {
			cursor.moveToFirst();
		}

		// Position mapping: 0 _id, 1 nombre, 2 asoc, 3 vagser, 4 descrip, 5 ruta_imagen. An
		// unknown id throws at the first getString.
		Cargas carga = new Cargas(
				Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), 
				cursor.getString(2), 
				cursor.getString(3),
				cursor.getString(4), 
				cursor.getString(5));
			

		cursor.close();

		return carga;

	}

	// método para obtener Todas las Cargas
	public Cursor obtenerTodosCargas() {

		String[] columnas = new String[] {"_id", "nombre", "asoc", "vagser", "descrip", "ruta_imagen" };
		// The cursor is on its first row, ordered by nombre, and must be closed by the caller.
		Cursor cursor = getReadableDatabase().query(
				"Cargas", 
				columnas, 
				null,	null, null, null, "nombre asc");

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// elimina una Carga
	public boolean eliminaCarga(long id) {

		return getWritableDatabase().delete("Cargas",
				"_id=" + id, null) > 0;
	}

	// método para filtrar datos de Carga
	public Cursor filtrarCarga(String columna, String valor) {

		String[] columnas = new String[] {"_id", "nombre", "asoc", "vagser", "descrip", "ruta_imagen" };
		Cursor cursor = getReadableDatabase().query(
				"Cargas", 
				columnas,
				columna + "=?", 
				new String[] { String.valueOf(valor) }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// -----------------------------------------------------------------------------------------------------------------------

	// ------------------------------------------------------Facturaciones -----------------------------------------------------

	// método para insertar Facturaciones en la base de datos
	public void insertarFacturacion(Facturaciones facturacion) {
		
		// The seven values below come straight from the object. Only tipo is derived, from the
		// Cargas lookup that follows.
		ContentValues valores = new ContentValues();
		valores.put("cargamento", facturacion.getCargamento());
		valores.put("desde", facturacion.getDesde());
		valores.put("hasta", facturacion.getHasta());
		valores.put("descrip", facturacion.getDescrip());
		valores.put("ruta_imagen", facturacion.getRutaImagen());
		valores.put("num_vags", facturacion.getNum_vags());
		valores.put("carga", facturacion.getCarga());
		
		// El tipo se toma de la serie de vagón asociada a la carga
		String[] columnas = new String[] { "vagser" };
		// The Cargas row is matched by nombre equal to getCarga(), not by _id, and its vagser
		// becomes the new row's tipo. For example, a billing with carga "Cemento", whose Cargas
		// row has vagser "Uas", is stored with tipo "Uas". If several Cargas rows share that
		// nombre, the first one returned is used.
		Cursor cursor = getReadableDatabase().query(
				"Cargas", 
				columnas, 
				"nombre= ?",
				new String[] { String.valueOf(facturacion.getCarga()) }, null, null, null);
		
		  if (cursor != null) {
			  cursor.moveToFirst();
			  }
		  
		  String aa;
		  // If no Cargas row has that name, getString throws. The finally still closes the cursor,
		  // the exception propagates and no Facturaciones row is inserted.
		  try {
			  aa = cursor.getString(0);
		  } finally {
			  cursor.close();
		  }
		  valores.put("tipo", aa);
		  
		
		getWritableDatabase().insert("Facturaciones", null, valores);

	}

	//Metodo para editar las Facturaciones
	public void actualizarFacturaciones(int id, String cargamento,String desde, String hasta, String descrip, String ruta_imagen, String num_vags, String carga, String tipo) {
		
		ContentValues actualizarDatos = new ContentValues();
		
		actualizarDatos.put("cargamento", cargamento);
		actualizarDatos.put("desde", desde);
		actualizarDatos.put("hasta", hasta);
		actualizarDatos.put("descrip", descrip);
		actualizarDatos.put("ruta_imagen", ruta_imagen);
		actualizarDatos.put("num_vags", num_vags);
		actualizarDatos.put("carga", carga);
		
		String[] columnas = new String[] { "vagser" };
		// tipo is recomputed from Cargas on every edit, so changing carga also changes tipo.
		Cursor cursor = getReadableDatabase().query(
				"Cargas", 
				columnas, 
				"nombre= ?",
				new String[] { String.valueOf(carga) }, null, null, null);
		
		  if (cursor != null) {
			  cursor.moveToFirst();
			  }
		  
		  // For a carga name with no Cargas row, this getString throws, and the update below never
		  // runs.
		  String aa = cursor.getString(0);
		  cursor.close();
		  actualizarDatos.put("tipo", aa);
		
		String where = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		// The WHERE uses the bound id, and every listed column, tipo included, is overwritten.
		getReadableDatabase().update("Facturaciones", actualizarDatos, where, whereArgs);
		
	}
	
	
	// método para optener una Facturación específica
	public Facturaciones getFacturacion(int v_id) {

		String[] columnas = new String[] 
				{ "_id", "cargamento", "desde", "hasta", "descrip", "ruta_imagen", "num_vags", "carga", "tipo" };
		Cursor cursor = getReadableDatabase().query(
				"Facturaciones", 
				columnas, 
				"_id= " + v_id,
				null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		// Position mapping: 0 _id through 8 tipo, in the order of the columnas array above.
		// Facturaciones must take the values in that order.
		Facturaciones facturacion = new Facturaciones(

				Integer.parseInt(cursor.getString(0)), 
				cursor.getString(1), 
				cursor.getString(2),
				cursor.getString(3), 
				cursor.getString(4), 
				cursor.getString(5), 
				cursor.getString(6), 
				cursor.getString(7), 
				cursor.getString(8));

		cursor.close();

		return facturacion;

	}

	// método para obtener Todas las Facturaciones
	public Cursor obtenerTodosFacturaciones() {

		String[] columnas = new String[] {"_id", "cargamento", "desde", "hasta", "descrip", "ruta_imagen", "num_vags", "carga", "tipo" };
		// Ordered by cargamento. The cursor starts on its first row.
		Cursor cursor = getReadableDatabase().query(
				"Facturaciones", 
				columnas, 
				null,null, null, null, "cargamento asc");

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// elimina una Facturación
	public boolean eliminaFacturacion(long id) {

		return getWritableDatabase().delete("Facturaciones",
				"_id=" + id, null) > 0;
	}

	// método para filtrar datos de Facturación
	public Cursor filtrarFacturacion(String columna, String valor) {

		String[] columnas = new String[] { "_id", "cargamento", "desde", "hasta", "descrip", "ruta_imagen", "num_vags", "carga", "tipo" };
		// columna must be a Facturaciones column; valor is bound and matched exactly.
		Cursor cursor = getReadableDatabase().query(
				"Facturaciones", 
				columnas,
				columna + "=?", 
				new String[] { String.valueOf(valor) }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// --------------------------------------------------------------------------------------------------------------------------------

	// --------------------------------- SACIM--------------------------------------------------------------------------------------

	

	// método que inserta un Sacim en la base de datos
	public void insertarSacim(Sacimes sacim) {

		// Inserts into sacim. Other methods read Sacim, which is the same table because SQLite
		// table names are case-insensitive, or read the foto_sacim relation.
		ContentValues valores1 = new ContentValues();
		valores1.put("idvag", sacim.getIdvag());
		valores1.put("idsit", sacim.getIdsit());
		valores1.put("estado", sacim.getEstado());
		valores1.put("fact1", sacim.getFact1());
		valores1.put("fact2", sacim.getFact2());
		
		

		getWritableDatabase().insert("sacim", null, valores1);

	}

	//Metodo para editar la situación y el estado de un Sacim
	public void actualizarSacimes  (int id, String idvag, String idsit, String estado) {
		
		// Only idsit and estado are changed; idvag, fact1 and fact2 keep their stored values.
		ContentValues actualizarDatos = new ContentValues();
		
		actualizarDatos.put("idsit", idsit);
		actualizarDatos.put("estado", estado);
		
		
		String where = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		getReadableDatabase().update("Sacim", actualizarDatos, where, whereArgs);
		
	}
	
	
	// método para obtener un Sacim específico
	public Sacimes getSacim(int v_id) {
		
		String[] columnas = new String[] { "_id", "idvag", "idsit", "estado", "fact1","fact2"};
		Cursor cursor = getReadableDatabase().query(
				"Sacim", 
				columnas, 
				"_id= " + v_id,
				null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		// Position mapping: 0 _id, 1 idvag, 2 idsit, 3 estado, 4 fact1, 5 fact2.
		Sacimes sacim = new Sacimes(
				Integer.parseInt(cursor.getString(0)),
				cursor.getString(1),
				cursor.getString(2),
				cursor.getString(3),
				cursor.getString(4),
				cursor.getString(5));

		

		cursor.close();

		return sacim;

	}

	//Método que elimina un Sacim
	public boolean eliminaSacim(long id) {
		
		return getWritableDatabase().delete("Sacim", "_id=" + id, null) > 0;
	}



	// método para obtener todos los Sacim
	public Cursor obtenerTodosSacimes() {

		// Reads foto_sacim instead of Sacim, so the rows carry ruta_imagen and serie but not fact1
		// or fact2. They are ordered by idvag.
		String[] columnas = new String[] 
				{ "_id", "idvag", "idsit", "estado", "ruta_imagen", "serie"};
		Cursor cursor = getReadableDatabase().query(
				"foto_sacim", 
				columnas, 
				null,
				null,null, null, "idvag asc");
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	// método para filtrar datos de la vista foto_sacim
		public Cursor filtrarSacim(String columna, String valor) {
		

			String[] columnas = new String[] 
					{ "_id", "idvag", "idsit", "estado", "ruta_imagen", "serie"};
			// Exact match, sorted by serie and then idsit, so wagons of one serie come together,
			// ordered by situation.
			Cursor cursor = getReadableDatabase().query(
					"foto_sacim", 
					columnas,
					columna + "=?", 
					new String[] { String.valueOf(valor) }, null, null, "serie,idsit");
			if (cursor != null) {
				cursor.moveToFirst();
			}

			return cursor;

		}

	// método para filtrar datos de la vista foto_sacim por coincidencia parcial
			public Cursor filtrarSacimSit(String columna, String valor) {
			

				String[] columnas = new String[] 
						{ "_id", "idvag", "idsit", "estado", "ruta_imagen", "serie"};
				// The bound value is wrapped as '%' || ? || '%', giving a substring match; for
				// example, "12" matches "V-1234". SQLite LIKE ignores ASCII case by default. Any %
				// or _ inside valor acts as a wildcard, not a literal character.
				Cursor cursor = getReadableDatabase().query(
						"foto_sacim", 
						columnas,
						columna + " like ('%' || ? || '%')", 
						new String[] { String.valueOf(valor) }, null, null, "serie,idsit");
				if (cursor != null) {
					cursor.moveToFirst();
				}

				return cursor;

			}
	
		
		// método para filtrar datos de la vista foto_sacim excluyendo los vehículos de tipo 3
		public Cursor filtrarSacimEst(String columna, String valor) {

			// Every output column is qualified, because vehiculos also has _id, serie and
			// ruta_imagen.
			String[] columnas = new String[] 
					{ "foto_sacim._id", "foto_sacim.idvag", "foto_sacim.idsit", "foto_sacim.estado", "foto_sacim.ruta_imagen", "foto_sacim.serie"};
			
			// The comma join pairs each foto_sacim row with the vehicle whose numeracion equals
			// its idvag, and drops vehicles with tipo '3'. A NULL tipo also fails the != test and
			// is dropped. columna is not qualified automatically, so a name present in both
			// relations, such as serie, must be passed as foto_sacim.serie or SQLite reports an
			// ambiguous column.
			Cursor cursor = getReadableDatabase().query(
					"foto_sacim,vehiculos", 
					columnas,
					columna + " =? " + "and vehiculos.numeracion=foto_sacim.idvag " + "and vehiculos.tipo !='3'", 
					new String[] { String.valueOf(valor) }, null, null, "foto_sacim.serie,foto_sacim.idsit");
			if (cursor != null) {
				cursor.moveToFirst();
			}

			return cursor;

		}
		// -----------------------------------------------------------------------------------------------------------------

		// ----------------------------------- Pre y Facturación --------------------------------------------------------------------------------------
		
		// método para obtener todas las expediciones
		public Cursor obtenerTodosPreFactu() {
			
			String[] columnas = new String[] 
					{ "_id", "desde", "hasta", "num_vags", "cargamento", "ruta_imagen", "tipo", "idvag", "idsit", "largo" };
			// Reads the expediciones relation, whole and ordered by cargamento.
			Cursor cursor = getReadableDatabase().query(
					"expediciones", 
					columnas, 
					null,
					null,null, null, "cargamento asc");
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}	
		
		// método para filtrar datos de la vista expediciones
		public Cursor filtrarPreFactu(String columna, String valor) {
			
			
			String[] columnas = new String[] 
					{ "_id", "desde", "hasta", "num_vags", "cargamento", "ruta_imagen", "tipo", "idvag","idsit", "largo"};
			Cursor cursor;
			// The literal "Prefacturaciones" works as a sentinel meaning every row ordered by
			// cargamento, and columna is ignored in that case. Any other valor filters exactly,
			// without ordering. A null valor throws NullPointerException here.
			if(valor.equals("Prefacturaciones"))
			{
					cursor = getReadableDatabase().query(
					"expediciones", 
					columnas, 
					null,
					null,null, null, "cargamento asc");
			} else {
					cursor = getReadableDatabase().query(
					"expediciones", 
					columnas,
					columna + "=?", 
					new String[] { valor }, null, null, null);
			}
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
			
			
		// método para obtener las expediciones sin fact2
		public Cursor obtenerTodosFactu() {
			
			String[] columnas = new String[] 
					{ "_id", "desde", "hasta", "num_vags", "cargamento", "ruta_imagen", "tipo", "idvag", "idsit","longitud"};
			// Keeps only rows whose fact2 equals ''. Comparing with '' is not true for NULL, so
			// rows with NULL fact2 are left out.
			Cursor cursor = getReadableDatabase().query(
					"factu_exped", 
					columnas, 
					"fact2=''",
					null, null, null, "cargamento asc");
			
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}	
		
		
		// método para filtrar datos de la vista factu_estado según el valor
		public Cursor filtrarFactu1(String columna, String valor) {
			Cursor cursor;	
			// valor both picks the projection and is bound as the filter value. "1" and any value
			// outside 1 to 5 take the same distinct-wagon query; "2" and "3" share one query, and
			// "4" and "5" share another.
			if(valor.equals("1")){
				// DISTINCT(idvag) parses as SELECT DISTINCT applied to the whole row, so
				// duplicates are removed over all five columns, not over idvag alone.
				String[] columnas = new String[] 
						{ "distinct(idvag)", "tipo", "idsit", "longitud", "ruta_imagen" };
				 cursor = getReadableDatabase().query(
						"factu_estado", 
						columnas,
						columna + "=?", 
						new String[] { valor }, null, null, "tipo,idsit,idvag asc");
			} else
		 	if(valor.equals("2")){
						String[] columnas = new String[] 
								{ "_id", "desde", "hasta", "num_vags", "cargamento", "ruta_imagen", "tipo", "idvag","idsit","longitud"};
					  // The extra condition cargamento=fact2 keeps only rows whose two columns
					  // hold the same value. Rows are ordered by tipo, then idsit, then fact2.
					  cursor = getReadableDatabase().query(
							"factu_estado", 
							columnas, 
							columna + "=?" + " and cargamento=fact2",
							new String[] { valor }, null, null,"tipo,idsit,fact2 asc");
		 	} else 
		 	if(valor.equals("3")){
				String[] columnas = new String[] 
						{ "_id", "desde", "hasta", "num_vags", "cargamento", "ruta_imagen", "tipo", "idvag", "idsit","longitud"};
				  cursor = getReadableDatabase().query(
						"factu_estado", 
						columnas, 
						columna + "=?" + " and cargamento=fact2",
						new String[] { valor }, null, null,"tipo,idsit,fact2 asc");
			} else 
		 	if(valor.equals("4")){
				// fact2 takes the place where the other branches put cargamento, and idvag appears
				// twice. Callers must therefore read these columns by position, not by name.
				String[] columnas = new String[] 
						{ "idvag", "desde", "hasta", "num_vags", "fact2", "ruta_imagen", "tipo", "idvag", "idsit","longitud"};
				  cursor = getReadableDatabase().query(
						"factu_estado", 
						columnas, 
						columna + "=?" + " and cargamento=fact2",
						new String[] { valor }, null, null,"tipo,idsit,fact2 asc");
			} else 
		 	if(valor.equals("5")){
				String[] columnas = new String[] 
						{ "idvag", "desde", "hasta", "num_vags", "fact2", "ruta_imagen", "tipo", "idvag","idsit","longitud"};
				  cursor = getReadableDatabase().query(
						"factu_estado", 
						columnas, 
						columna + "=?" + " and cargamento=fact2",
						new String[] { valor }, null, null,"tipo,idsit,fact2 asc");
			} else
		 	{
		 		String[] columnas = new String[] 
						{ "distinct(idvag)", "tipo", "idsit", "longitud", "ruta_imagen" };
		 	 cursor = getReadableDatabase().query(
						"factu_estado", 
						columnas,
						columna + "=?", 
						new String[] { valor }, null, null, "tipo,idsit,idvag asc");
		 	}
			
		 	
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
		
		// método para filtrar datos de la vista factu_exped con fact2 = '1'
				public Cursor filtrarFactu(String columna, String valor) {
					
					
					String[] columnas = new String[] 
							{ "_id", "desde", "hasta", "num_vags", "cargamento", "ruta_imagen", "tipo", "idvag","idsit", "longitud"};
					// Adds the fixed condition fact2 = '1' to the caller's exact match. The result
					// has no ordering.
					Cursor cursor = getReadableDatabase().query(
							"factu_exped", 
							columnas,
							columna + "=?" + " and fact2 = '1'", 
							new String[] { String.valueOf(valor) }, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
					}
					
					return cursor;
					
				}

	// método para filtrar factor factura
			public Cursor filtrarFactuFactor(String columna, String valor) {


				// SUM(longitud) without a GROUP BY makes this an aggregate query. It always
				// returns exactly one row: the total length of all matching rows, with the other
				// columns taken from one of them. If nothing matches, that one row holds NULL in
				// every column.
				String[] columnas = new String[]
						{ "distinct(_id)", "desde", "hasta", "num_vags", "cargamento", "tipo", "SUM(longitud)" , "idsit", "estado"};
				Cursor cursor = getReadableDatabase().query(
						"factu_estado2",
						columnas,
						columna + "=?" + " and fact1 = '3'",
						new String[] { String.valueOf(valor) }, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
				}

				return cursor;

			}

		// método para filtrar datos de la vista factu_estado
		public Cursor filtrarFactu4(String columna, String valor) {
			
			
			// fact2 is listed twice, once in the cargamento position and again near the end, so
			// index 4 and index 11 hold the same value.
			String[] columnas = new String[] 
					{ "_id", "desde", "hasta", "num_vags", "fact2", "ruta_imagen", "tipo", "idvag", "idsit","longitud", "fact1", "fact2"};
			Cursor cursor = getReadableDatabase().query(
					"factu_estado", 
					columnas,
					columna + "=?" + " and cargamento=fact2", 
					new String[] { String.valueOf(valor) }, null, null, "fact2 asc");
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
				
		// método para filtrar datos de la vista factu_estado
		public Cursor filtrarFactu5(String columna, String valor) {
			
			
			String[] columnas = new String[] 
					{ "_id", "desde", "hasta", "num_vags", "fact2", "ruta_imagen", "tipo", "idvag","idsit","longitud", "fact1", "fact2"};
			// Same query as filtrarFactu4, with the same fact2 ordering and the same duplicated
			// column.
			Cursor cursor = getReadableDatabase().query(
					"factu_estado", 
					columnas,
					columna + "=?" + " and cargamento=fact2", 
					new String[] { String.valueOf(valor) }, null, null, "fact2 asc");
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
				
		
		// --------------------------------------  Carta Porte  --------------------------------------------------------------------------------------------	
		
		
		public void insertarCartaPorte(CartaPortes cartaporte) {

			// getCarga fills the cargamento column. num_exp and tren link the consignment note to
			// an expedition and a train.
			ContentValues valorescp = new ContentValues();
			valorescp.put("num_exp", cartaporte.getNum_exp());
			valorescp.put("cargamento", cartaporte.getCarga());
			valorescp.put("desde", cartaporte.getDesde());
			valorescp.put("hasta", cartaporte.getHasta());
			valorescp.put("idvag", cartaporte.getIdvag());
			valorescp.put("idsit", cartaporte.getIdsit());
			valorescp.put("estado", cartaporte.getEstado());
			valorescp.put("tren", cartaporte.getTren());
			valorescp.put("ruta_imagen", cartaporte.getRuta_imagen());
			valorescp.put("longitud", cartaporte.getLongitud());
			valorescp.put("completa", cartaporte.getCompleta());
			
			
			getWritableDatabase().insert("cartaporte", null, valorescp);

		}
		
		
		//Cartas de Porte formato BCF KIT
		public Cursor filtrarBCF(String columna, String valor) {

			String[] columnas = new String[] 
					{ "_id", "numtren", "num_exp", "numvags", "tipo", "origen", "destino", "cargamento", "longitud", "tara", "ejes"};
			// Columns come from the cartaporte_bcf relation and are read by the caller by these
			// names or positions.
			Cursor cursor2 = getReadableDatabase().query(
					"cartaporte_bcf", 
					columnas,
					columna + "=?", 
					new String[] { String.valueOf(valor) }, null, null, null);
			if (cursor2 != null) {
				cursor2.moveToFirst();
			}

			return cursor2;

		}
		
		//Cartas de Porte formato BCF KIT con situación
		public Cursor filtrarBCF_2(String columna, String valor) {

			
			String[] columnas = new String[] 
					{ "_id", "numtren", "num_exp", "numvags", "tipo", "origen", "destino", "cargamento", "longitud", "tara", "ejes", "idsit"};
			// Same as filtrarBCF, with idsit appended at index 11.
			Cursor cursor2 = getReadableDatabase().query(
					"cartaporte_bcf_2", 
					columnas,
					columna + "=?", 
					new String[] { String.valueOf(valor) }, null, null, null);
			if (cursor2 != null) {
				cursor2.moveToFirst();
			}

			return cursor2;

		}
		
		
		
	
		// ---------------------------- Trenes---------------------------------------------
			
		
		// método que inserta un Tren en la base de datos
		public void insertarTren(Trens tren) {
			
			// viaLlegada is the trenes column that onUpgrade adds with ALTER TABLE.
			ContentValues valores = new ContentValues();
			valores.put("numtren", tren.getNumtren());
			valores.put("origen", tren.getOrigen());
			valores.put("destino", tren.getDestino());
			valores.put("tipo", tren.getTipo());
			valores.put("velocidad", tren.getVelocidad());
			valores.put("paradas", tren.getParadas());
			valores.put("h_sal", tren.getH_sal());
			valores.put("h_lleg", tren.getH_lleg());
			valores.put("viaSalida", tren.getViaSalida());
			valores.put("viaLlegada", tren.getViaLLegada());
			
			
			getWritableDatabase().insert("Trenes", null, valores);
			
		}
	
		
		// método para obtener un Tren específico
		public Trens getTren(int v_id) {
		
			String[] columnas = new String[] 
					{ "_id", "numtren", "origen", "destino", "tipo", "velocidad", "paradas", "h_sal", "h_lleg", "viaSalida", "viaLlegada" };
			Cursor cursor = getReadableDatabase().query(
					"Trenes", 
					columnas, 
					"_id= " + v_id,
					null, null, null, "numtren asc");
			
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			// The position comments below give the mapping, and the Trens constructor must follow
			// it. An unknown id throws at the first getString.
			Trens tren = new Trens(
					
					Integer.parseInt(cursor.getString(0)), //id
					cursor.getString(1), //numtren
					cursor.getString(2), //origen
					cursor.getString(3), //destino
					cursor.getString(4), //tipo
					cursor.getString(5), //velocidad
					cursor.getString(6), //paradas
					cursor.getString(7), //hsal
					cursor.getString(8), // hlleg
					cursor.getString(9), // vía salida
					cursor.getString(10)); // vía llegada
			
			cursor.close();

			return tren;
			
		}
		
		// método para obtener TODOS los Trenes
		public Cursor obtenerTodosTrens() {

			String[] columnas = new String[] 
					{ "_id", "numtren", "origen", "destino", "tipo", "velocidad", "paradas", "h_sal", "h_lleg", "viaSalida", "viaLlegada"};
			// Ordered by numtren. The caller receives the cursor on its first row and must close
			// it.
			Cursor cursor = getReadableDatabase().query(
					"Trenes", 
					columnas, 
					null,	null, null, null, "numtren asc");

			if (cursor != null) {
				cursor.moveToFirst();
			}

			return cursor;

		}
		
		// elimina un Tren
		public boolean eliminaTren(long id) {
			
			// Deletes by _id only. Timetable rows are keyed by numtren and are removed through
			// eliminaHorariosTren.
			return getWritableDatabase().delete("Trenes",
					"_id=" + id, null) > 0;
		}
		
		// elimina los horarios de un tren en "Horarios"
		public boolean eliminaHorariosTren(String numtren) {
			
			// Removes every Horarios row whose numtren matches. true means at least one was
			// deleted. The horariotren view is derived from horarios, so those stops also
			// disappear from it.
			return getWritableDatabase().delete("Horarios",
					"numtren=?", new String[] { String.valueOf(numtren) }) > 0;
		}
		
		// método para filtrar datos de Tren
		public Cursor filtrarTren(String columna, String valor) {
			
			// This projection stops at viaSalida, so viaLlegada is not available from this cursor.
			String[] columnas = new String[] 
					{ "_id", "numtren", "origen", "destino", "tipo", "velocidad", "paradas", "h_sal", "h_lleg", "viaSalida"};
			Cursor cursor = getReadableDatabase().query(
					"Trenes",
					columnas,
					columna + "=?", 
					new String[] { String.valueOf(valor) }, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
		
		// método para filtrar datos de Tren en la vista cartaporte_bcf_lte
		public Cursor filtrarTren2(String columna, String valor) {
			
			
			String[] columnas = new String[] 
					{ "vgs", "longitud","tara","ejes"};
			// Returns only the vgs, longitud, tara and ejes columns of cartaporte_bcf_lte for the
			// rows matching the filter.
			Cursor cursor = getReadableDatabase().query(
					"cartaporte_bcf_lte", 
					columnas,
					columna + "=?", 
					new String[] { String.valueOf(valor) }, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
		
		
		// ---------------------------- MANIOBRAS---------------------------------------------
		
		
		
		// método para obtener TODAS las Maniobras
		public Cursor obtenerTodasManiobras() {
			
			String[] columnas = new String[] 
					{ "_id", "num_exp", "idvag", "tipo", "de", "a", "fact2"};
			// Ordered by the de column.
			Cursor cursor = getReadableDatabase().query(
					"maniobra", 
					columnas, 
					null,	null, null, null, "de asc");
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
	
		// método para filtrar datos de Maniobra
		public Cursor filtrarManiobra(String columna, String valor) {
			
			String[] columnas = new String[] 
					{ "_id", "num_exp", "idvag", "tipo", "de", "a", "fact2"};
			Cursor cursor = getReadableDatabase().query(
					"maniobra", 
					columnas,
					columna + "=?", 
					new String[] { String.valueOf(valor) }, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
		
		// -----------------------------HORARIOS----------------------------------------------------------
		
		// método para obtener las estaciones ordenadas por pk
		public Cursor obtenerTodosHorarios() {

			// Reads Estaciones, not a timetable table, without ruta_imagen2, ordered by pk.
			String[] columnas = new String[] 
					{"_id", "nombre", "siglas", "pk", "ref", "descrip", "ruta_imagen"};
			Cursor cursor = getReadableDatabase().query(
					"Estaciones", 
					columnas, 
					null,	null, null, null, "pk asc");

			if (cursor != null) {
				cursor.moveToFirst();
			}

			return cursor;

		}

		// método para filtrar datos de la tabla Estaciones
		public Cursor filtrarHorarios(String columna, String valor) {
			
			String[] columnas = new String[] 
					{"_id", "nombre", "siglas", "pk", "ref", "descrip", "ruta_imagen"};
			// Same projection as obtenerTodosHorarios, filtered by exact match and unordered.
			Cursor cursor = getReadableDatabase().query(
					"Estaciones", 
					columnas,
					columna + "=?", 
					new String[] { String.valueOf(valor) }, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			
			return cursor;
			
		}
		
		
		// metodo para llamar a la vista horariotren una vez creada en la base de datos;
		// si el número de tren es par se ordena por pk descendente, si es impar ascendente
		  public Cursor obtenerHorarioTren(String numtren) {
		  
		  String[] columnas = new String[] {"_id", "numtren","pk", "velocidad", "nombre",
		  "origen", "destino", "llega", "sale", "paradas" }; 
		  
		  // Parity comes from the last character of numtren: "1234" ends in '4', so par2 is 4. An
		  // empty numtren makes charAt(-1) throw StringIndexOutOfBoundsException. A letter such as
		  // 'A' gives 10, and a character with no numeric value gives -1.
		  int n,par2; n=numtren.length(); char par = numtren.charAt(n-1); par2 =
		  Character.getNumericValue(par);
		  
		  // Diagnostic output to standard out only; it has no effect on the query.
		  System.out.println("par = " + par +" par2 = " + par2+ " valor = " +
		  numtren+ " n = " + n );
		  
		  Cursor cursor;
		  
		  
		  // An even par2 sorts by pk descending and an odd one by pk ascending. Since -1 % 2 is
		  // -1, not 0, a character without a numeric value takes the ascending branch.
		  if (par2 % 2 == 0) {
		  
		  // SQLite matches names without regard to case, so HorarioTren is the horariotren view
		  // built in onCreate. Its _id is the train's _id, repeated on every station row of that
		  // train.
		  cursor = getReadableDatabase().query("HorarioTren", columnas, "numtren =?",
		  new String[] { numtren }, null, null, "pk desc"); if (cursor != null) {
		  cursor.moveToFirst(); }
		  
		  } else {
		  
		  cursor = getReadableDatabase().query("HorarioTren", columnas, "numtren =?",
		  new String[] { numtren }, null, null, "pk asc"); 
		  if (cursor != null) {
		  cursor.moveToFirst(); } 
		  
		  }
		  
		  return cursor;
		  
		  }
		  
		  public Cursor obtenerHorarioTodosTrenes() {
				
				String[] columnas = new String[] 
						{"_id", "numtren","pk", "velocidad", "nombre", "origen", "destino", "llega", "sale", "paradas"};
				// Sorted only by pk, so the rows of different trains are interleaved at each
				// station; for example, two trains at pk 10 appear together before any row at pk
				// 20.
				Cursor cursor = getReadableDatabase().query(
						"HorarioTren", 
						columnas, 
						null,	null, null, null, "pk asc");
				
				if (cursor != null) {
					cursor.moveToFirst();
				}

				return cursor;

			}
		  
		//-------------------------------------------------------------------------------------------------
		  
		  // horario de un tren desde la tabla Horarios; par descendente, impar ascendente
		  public Cursor obtenerHorarioTrenBueno(String numtren) {
		
		  
		  // Same parity rule as obtenerHorarioTren, but it reads the Horarios table directly. The
		  // rows hold only that train's recorded stops and include the para column.
		  String[] columnas = new String[] {"_id", "numtren", "velocidad",
		  "pk", "paradas", "h_lleg", "para","h_sal" }; 
		  
		  int n,par2; n=numtren.length(); char par = numtren.charAt(n-1); par2 =
		  Character.getNumericValue(par);
		  
		  System.out.println("par = " + par +" par2 = " + par2+ " valor = " +
		  numtren+ " n = " + n );
		  
		  Cursor cursor;
		  
		  
		  if (par2 % 2 == 0) {
		  
		  cursor = getReadableDatabase().query("Horarios", columnas, "numtren =?",
		  new String[] { numtren }, null, null, "pk desc"); if (cursor != null) {
		  cursor.moveToFirst(); }
		  
		  } else {
		  
		  cursor = getReadableDatabase().query("Horarios", columnas, "numtren =?",
		  new String[] { numtren }, null, null, "pk asc"); 
		  if (cursor != null) {
		  cursor.moveToFirst(); } 
		  
		  }
		  
		  return cursor;
		  
		  }
		  
		  
		  // -----------------------------TRENES INGLENOOK----------------------------------------------------------
		  
		  // método sin parámetros, para obtener todos los trenes
		  public Cursor trenInglenook (){
		  
		  // Reads the trenInglenook table created in onCreate, ordered by _id.
		  String[] columnas7 = new String[] {"_id", "imagen", "numeracion"};
		  Cursor cursor2 = getReadableDatabase().query( "trenInglenook", columnas7,
		  null, null, null, null, "_id asc");
		  
		  if (cursor2 != null) { cursor2.moveToFirst(); }
		  
		  
		  return cursor2; }
		  
		  // -----------------Puntuaciones--------------------------------------------------------
		  
		  // método para obtener TODAS las Puntuaciones
		  public Cursor obtenerTodosPuntos() {
		  
		  String[] columnas6 = new String[] {"_id", "puntuaciones",
		  "nombrepuntos", "mas"}; 
		  
		  // Highest puntuaciones first, so the top score is the row the cursor already sits on.
		  Cursor cursor = getReadableDatabase().query("Puntuaciones", columnas6, null, null, null,
		  null, "puntuaciones desc"); 
		  
		  if (cursor != null) { cursor.moveToFirst(); }
		  
		  
		  return cursor; }

		//-----------------Puntuaciones Inglenook-----------

		public Cursor obtenerTodosPuntosInglenook() {

			String[] columnas6 = new String[] {"_id", "nombre","tiempo", "movimientos"};

			// movimientos is declared TEXT in onCreate, so ordering is by characters: "10" sorts
			// before "9". The fewest-moves row comes first only when all values have the same
			// number of digits.
			Cursor cursor = getReadableDatabase().query("puntuInglenook", columnas6, null, null, null,
					null, "movimientos asc");

			if (cursor != null) { cursor.moveToFirst(); }


			return cursor; }

}
