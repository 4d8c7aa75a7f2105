/*
 * Runs the library end to end on an in-memory H2 database. It creates and fills a table with
 * MDB.comando and prints it through MDB.query. It then borrows a pooled connection for a
 * two-statement transaction, commits, and gives the connection back before printing again.
 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the table
 * survives between the separate calls.
 */
package mx.gob.mimetro.daoMDB;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Ejemplo de un usuario de la biblioteca sobre una base H2 en memoria.
 */
public class Ejemplo {

    /**
     * Conexion a la base H2 en memoria del ejemplo
     */
    public static class ConexionH2 extends Conexion {
        public String getDriver() {
            return("org.h2.Driver");
        }

        public String getServidor() {
            return("jdbc:h2:mem:ejemplo;DB_CLOSE_DELAY=-1");
        }

        public String getUsuario() {
            return("sa");
        }

        public String getPassword() {
            return("");
        }
    }

    public static void main(String[] args) throws Exception {
        Conexion conexion = new ConexionH2();

        System.out.println("CREATE TABLE: " + MDB.comando(conexion, "CREATE TABLE estacion(id INT PRIMARY KEY, nombre VARCHAR(40))"));
        System.out.println("INSERT: " + MDB.comando(conexion, "INSERT INTO estacion VALUES (1, 'Pantitlan'), (2, 'Zaragoza'), (3, 'Balbuena')"));
        imprimir(conexion);

        Connection con = MDB.getConnection(conexion);
        // With auto-commit off, the UPDATE and DELETE take effect together at the commit below.
        con.setAutoCommit(false);
        System.out.println("Transaccion UPDATE: " + MDB.comandoEnTransaccion(con, "UPDATE estacion SET nombre = UPPER(nombre)"));
        System.out.println("Transaccion DELETE: " + MDB.comandoEnTransaccion(con, "DELETE FROM estacion WHERE id = 3"));
        con.commit();
        // Auto-commit is restored before the connection goes back to the pool, where a later call
        // may reuse it.
        con.setAutoCommit(true);
        MDB.returnConnection(con);
        imprimir(conexion);
    }

    /**
     * Imprime cada renglon de la tabla
     */
    private static void imprimir(Conexion conexion) throws Exception {
        ResultSet rs = MDB.query(conexion, "SELECT id, nombre FROM estacion ORDER BY id");
        while(rs.next()) {
            // After the transaction this prints 1 PANTITLAN and 2 ZARAGOZA, and row 3 is gone.
            System.out.println("  " + rs.getInt("id") + " " + rs.getString("nombre"));
        }
    }
}
