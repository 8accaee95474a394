-- sigmademo.sql: the database shipped as src/main/assets/sigmademo.db.
-- Principal.copiarDB copies it on the first start; no code creates these tables.
-- Make the asset from this file (from the project folder):
--   rm -f src/main/assets/sigmademo.db && sqlite3 src/main/assets/sigmademo.db < src/main/sql/sigmademo.sql
-- Tables start empty. Column order matters where the code reads SELECT * by index
-- or inserts by position. pk (kilometre point, read with Double.valueOf) is NUMERIC and
-- puntuaciones INTEGER, because the lists sort by them ("order by pk", "puntuaciones desc").

-- Material (Fichas2Pdf reads SELECT * by index)
CREATE TABLE vehiculos (_id INTEGER PRIMARY KEY, tipo TEXT, serie TEXT, numeracion TEXT,
  longitud TEXT, ejes TEXT, tara TEXT, marca TEXT, ref TEXT, dcc TEXT, ruta_imagen TEXT,
  servicio TEXT, pesoideal TEXT, decoder TEXT, cv02 TEXT, cv03 TEXT, cv04 TEXT, cv05 TEXT,
  cv06 TEXT, cv29 TEXT, cv33 TEXT, cv34 TEXT, cv35 TEXT);

CREATE TABLE estaciones (_id INTEGER PRIMARY KEY, nombre TEXT, siglas TEXT, pk NUMERIC, ref TEXT,
  descrip TEXT, ruta_imagen TEXT, ruta_imagen2 TEXT);

CREATE TABLE cantones (_id INTEGER PRIMARY KEY, nombre TEXT, titular TEXT, longitud TEXT,
  descrip TEXT, pk NUMERIC, ruta_imagen TEXT);

CREATE TABLE industrias (_id INTEGER PRIMARY KEY, nombre TEXT, siglas TEXT, pk NUMERIC,
  descrip TEXT, ruta_imagen TEXT);

CREATE TABLE cargas (_id INTEGER PRIMARY KEY, nombre TEXT, asoc TEXT, vagser TEXT,
  descrip TEXT, ruta_imagen TEXT);

CREATE TABLE facturaciones (_id INTEGER PRIMARY KEY, cargamento TEXT, desde TEXT, hasta TEXT,
  descrip TEXT, ruta_imagen TEXT, num_vags TEXT, carga TEXT, tipo TEXT);

-- Situation of each wagon (EditarMaterial inserts by position)
CREATE TABLE sacim (_id INTEGER PRIMARY KEY, idvag TEXT, idsit TEXT, estado TEXT, fact1 TEXT,
  fact2 TEXT);

-- Waybills
CREATE TABLE cartaporte (_id INTEGER PRIMARY KEY, num_exp TEXT, cargamento TEXT, desde TEXT,
  hasta TEXT, idvag TEXT, idsit TEXT, estado TEXT, tren TEXT, ruta_imagen TEXT, longitud TEXT,
  completa TEXT);

CREATE TABLE maniobra (_id INTEGER PRIMARY KEY, num_exp TEXT, idvag TEXT, tipo TEXT, de TEXT,
  a TEXT, fact2 TEXT);

CREATE TABLE trenes (_id INTEGER PRIMARY KEY, numtren INTEGER, origen TEXT, destino TEXT,
  tipo TEXT, velocidad TEXT, paradas TEXT, h_sal TEXT, h_lleg TEXT, viaSalida TEXT,
  viaLlegada TEXT);

CREATE TABLE horarios (_id INTEGER PRIMARY KEY, numtren INTEGER, velocidad TEXT, pk NUMERIC,
  paradas TEXT, h_lleg TEXT, para TEXT, h_sal TEXT);

CREATE TABLE sesiones (_id INTEGER PRIMARY KEY, fact TEXT, desde TEXT, hasta TEXT,
  cargamento TEXT, num_vags TEXT, tipo TEXT);

CREATE TABLE puntuaciones (_id INTEGER PRIMARY KEY, puntuaciones INTEGER, nombrepuntos TEXT,
  mas TEXT);

-- Shunting game (inserted with four values)
CREATE TABLE juego (_id INTEGER PRIMARY KEY, ruta_imagen TEXT, numeracion TEXT, longitud TEXT);

-- Passing of trains by station (no _id)
CREATE TABLE PasoTrenes (paradas TEXT, tren_p TEXT, tren_i TEXT, llega TEXT, sale TEXT,
  l_ll TEXT, l_sa TEXT, m_ll TEXT, m_sa TEXT, x_ll TEXT, x_sa TEXT, j_ll TEXT, j_sa TEXT,
  v_ll TEXT, v_sa TEXT);

-- As DatabaseHandler.onCreate writes them
CREATE TABLE puntuInglenook(_id INTEGER PRIMARY KEY,nombre TEXT,tiempo TEXT,movimientos TEXT);
CREATE TABLE trenInglenook ( _id INTEGER, imagen TEXT, numeracion TEXT, PRIMARY KEY(_id) );

CREATE VIEW horariotren as select distinct estaciones.nombre,	trenes._id,	trenes.numtren,	estaciones.pk,	estaciones.ref as velocidad,trenes.origen,	trenes.destino,	(select horarios.h_lleg from horarios where paradas= nombre and horarios.numtren=trenes.numtren) as llega,	(select horarios.h_sal from horarios where paradas= nombre and horarios.numtren=trenes.numtren) as sale,	trenes.paradas from estaciones,trenes ,horarios where horarios.numtren=trenes.numtren order by trenes.numtren,estaciones.pk asc;

CREATE VIEW puestomando as select numtren, min(h_sal) as sale, paradas as origen from horarios where h_sal !=' ' group by numtren order by h_sal;

-- Views that no code creates (worked out from the queries that read them).
-- Wagon codes in sacim: estado 1 vacio, 2 cargado, 3 transito, 4 out;
-- fact1 1 disponible, 2 asignado, 3 facturado, 4 maniobra, 5 tren; fact2 '1' free, else the cargamento.

-- Each sacim row with its vehicle's picture and serie; keeps sacim._id (Sacim updates by it).
CREATE VIEW foto_sacim AS
SELECT s._id, s.idvag, s.idsit, s.estado, v.ruta_imagen, v.serie, s.fact1, s.fact2
FROM sacim s LEFT JOIN vehiculos v ON v.numeracion = s.idvag;

-- Each facturacion paired with every wagon of the serie it asks for (facturaciones.tipo is
-- cargas.vagser). _id is the facturacion's, used as num_exp of the waybills.
CREATE VIEW factu_estado AS
SELECT f._id, f.desde, f.hasta, f.num_vags, f.cargamento, v.ruta_imagen, f.tipo,
       s.idvag, s.idsit, v.longitud, s.fact1, s.fact2
FROM facturaciones f
JOIN vehiculos v ON v.serie = f.tipo
JOIN sacim s ON s.idvag = v.numeracion;

-- factu_estado limited to the wagons that have a waybill of that facturacion; estado is the
-- waybill's (cartaporte.estado, 6 = left at another station by Maquinista).
CREATE VIEW factu_estado2 AS
SELECT f._id, f.desde, f.hasta, f.num_vags, f.cargamento, v.ruta_imagen, f.tipo,
       s.idvag, s.idsit, c.longitud, s.fact1, s.fact2, c.estado
FROM facturaciones f
JOIN cartaporte c ON c.num_exp = f._id
JOIN sacim s ON s.idvag = c.idvag
JOIN vehiculos v ON v.numeracion = c.idvag;

-- Wagons that can be billed to each facturacion (as factu_estado, leaving out wagons "out").
CREATE VIEW factu_exped AS
SELECT f._id, f.desde, f.hasta, f.num_vags, f.cargamento, v.ruta_imagen, f.tipo,
       s.idvag, s.idsit, v.longitud, s.fact1, s.fact2
FROM facturaciones f
JOIN vehiculos v ON v.serie = f.tipo
JOIN sacim s ON s.idvag = v.numeracion
WHERE s.estado <> '4';

-- One row per facturacion (pre-facturacion list) with the wagons billed to it so far:
-- idvag and idsit list them, largo is their total length.
CREATE VIEW expediciones AS
SELECT f._id, f.desde, f.hasta, f.num_vags, f.cargamento, f.ruta_imagen, f.tipo,
       group_concat(s.idvag) AS idvag, group_concat(DISTINCT s.idsit) AS idsit,
       sum(v.longitud) AS largo
FROM facturaciones f
LEFT JOIN sacim s ON s.fact2 = f.cargamento
LEFT JOIN vehiculos v ON v.numeracion = s.idvag
GROUP BY f._id;

-- Train composition bulletin (BCF) of Maquinista: one row per expedicion in a train, machine
-- rows (cargamento '') left out. numvags counts its wagons; longitud, tara, ejes are totals.
-- cargamento holds the "Maniobra" label for wagons added by Maniobras.
CREATE VIEW cartaporte_bcf AS
SELECT min(c._id) AS _id, c.tren AS numtren, c.num_exp, count(*) AS numvags, v.serie AS tipo,
       c.desde AS origen, c.hasta AS destino, c.cargamento, sum(c.longitud) AS longitud,
       sum(v.tara) AS tara, sum(v.ejes) AS ejes
FROM cartaporte c LEFT JOIN vehiculos v ON v.numeracion = c.idvag
WHERE c.cargamento <> ''
GROUP BY c.tren, c.num_exp, v.serie, c.desde, c.hasta, c.cargamento;

-- As cartaporte_bcf, also split by where the wagons are (idsit).
CREATE VIEW cartaporte_bcf_2 AS
SELECT min(c._id) AS _id, c.tren AS numtren, c.num_exp, count(*) AS numvags, v.serie AS tipo,
       c.desde AS origen, c.hasta AS destino, c.cargamento, sum(c.longitud) AS longitud,
       sum(v.tara) AS tara, sum(v.ejes) AS ejes, c.idsit
FROM cartaporte c LEFT JOIN vehiculos v ON v.numeracion = c.idvag
WHERE c.cargamento <> ''
GROUP BY c.tren, c.num_exp, v.serie, c.desde, c.hasta, c.cargamento, c.idsit;

-- Totals of a whole train, machine included: vgs vehicles (Maquinista shows vgs - 1 wagons).
CREATE VIEW cartaporte_bcf_lte AS
SELECT c.tren AS numtren, count(*) AS vgs, sum(c.longitud) AS longitud,
       sum(v.tara) AS tara, sum(v.ejes) AS ejes
FROM cartaporte c LEFT JOIN vehiculos v ON v.numeracion = c.idvag
GROUP BY c.tren;

-- Departure and arrival times of each train at each stop (horarios keeps ' ' where there is
-- none: no arrival at the first stop, no departure at the last). llegadas has no h_sal column,
-- so queries joining it with horarios can name h_sal unqualified.
CREATE VIEW salidas AS SELECT numtren, paradas, h_sal FROM horarios;
CREATE VIEW llegadas AS SELECT numtren, paradas, h_lleg FROM horarios;

PRAGMA user_version = 8600;
