package es.obvovia.sigmademo;

import static es.obvovia.sigmademo.Maqueta.sql;

import org.robolectric.Robolectric;

import java.io.File;

/** Layout of three stations shared by the trains and timetables tests. */
final class DatosTrenes {

    private DatosTrenes() {
    }

    /** Shipped database, coef and rango as Configuracion stores them, three stations, cantones. */
    static void maqueta() throws Exception {
        Anfitrion.instalarBaseDatos();
        new File("/sdcard/Hokan/Documentos").mkdirs();
        Maqueta.preferencias().edit().putString("coef", "575").putString("rango", "6").commit();
        sql("INSERT INTO estaciones (nombre, siglas, pk, ref) VALUES"
                + " ('Alameda','ALA','10.0','100'), ('Bosque','BOS','15.0','80'), ('Cumbre','CUM','20.0','120')");
        sql("INSERT INTO cantones (nombre, titular, descrip, pk) VALUES ('B12','Bosque','Trayecto','12.0'),"
                + " ('B13','Bosque','Anexo','13.0'), ('B17','Cumbre','Trayecto','17.0')");
    }

    /** Even train 2 (Cumbre to Alameda) and odd freight train 501 (Alameda to Cumbre). */
    static void trenes() {
        sql("INSERT INTO trenes (numtren, origen, destino, tipo, velocidad, paradas, h_sal, h_lleg, viaSalida, viaLlegada)"
                + " VALUES ('2','Cumbre','Alameda','Regional','90','Cumbre, Bosque, Alameda','08:00','2','B17','B12'),"
                + " ('501','Alameda','Cumbre','Mercancias','120','Alameda, Bosque, Cumbre','09:00','2','B12','B17')");
        sql("INSERT INTO horarios (numtren, velocidad, pk, paradas, h_lleg, para, h_sal) VALUES"
                + " ('2','90','20.0','Cumbre',' ','0','08:00'), ('2','80','15.0','Bosque','08:04','2','08:06'),"
                + " ('2','90','10.0','Alameda','08:09','2',' '),"
                + " ('501','100','10.0','Alameda',' ','0','09:00'), ('501','80','15.0','Bosque','09:04','2','09:06'),"
                + " ('501','120','20.0','Cumbre','09:08','2',' ')");
    }

    /** The host, the layout and its two trains, and Tren's list of them open. */
    static Tren listaDeTrenes() throws Exception {
        Anfitrion.preparar();
        maqueta();
        trenes();
        return Robolectric.buildActivity(Tren.class).setup().get();
    }
}
