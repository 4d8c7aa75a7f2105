/*
 * Checks the MDB helper against H2 in-memory databases, one per test. Each test uses its own Base
 * subclass because idle connections are pooled by class, so a connection or table from one test is
 * never reused in another. The tests cover query results that outlive their connection, update
 * counts with -1 on failure, transactions driven by the caller, and how the pool reuses
 * connections, discards closed or duplicate ones, and expires idle ones.
 */
package mx.gob.mimetro.daoMDB;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.Test;

public class MDBTest {

    /**
     * Una base en memoria por clase: el pool agrupa las conexiones por la clase
     */
    static class Base extends Ejemplo.ConexionH2 {
        public String getServidor() {
            // The simple class name becomes the database name, so Consultas opens
            // jdbc:h2:mem:Consultas and its tables stay apart from the other tests'.
            return("jdbc:h2:mem:" + getClass().getSimpleName() + ";DB_CLOSE_DELAY=-1");
        }
    }
    static class Consultas extends Base { }
    static class Comandos extends Base { }
    static class Transacciones extends Base { }
    static class Pool extends Base { }
    static class Otra extends Base { }
    /**
     * Una base que rechaza la conexion: no hay driver para su URL
     */
    static class SinServidor extends Base {
        public String getServidor() {
            // No registered driver accepts this URL, so every call with it takes the failure path.
            return("jdbc:falta:base");
        }
    }

    /**
     * Counts rows through MDB.query, which takes a connection other than the one the transaction
     * test holds, so the count shows what rollback and commit left.
     */
    private static int contar(Conexion conexion) throws Exception {
        ResultSet rs = MDB.query(conexion, "SELECT COUNT(*) FROM cuenta");
        assertTrue(rs.next());
        return(rs.getInt(1));
    }

    @Test
    public void queryDevuelveRenglonesLegiblesSinConexion() throws Exception {
        Conexion c = new Consultas();
        MDB.comando(c, "CREATE TABLE persona(id INT, nombre VARCHAR(20))");
        MDB.comando(c, "INSERT INTO persona VALUES (1, 'Ana'), (2, 'Luis')");
        Connection con = MDB.getConnection(c);
        MDB.returnConnection(con);
        ResultSet rs = MDB.query(c, "SELECT id, nombre FROM persona ORDER BY id");
        // The query gave its connection back; the rows stay readable once it is closed.
        assertSame(con, MDB.getConnection(c));
        con.close();
        assertTrue(rs.next());
        assertEquals(1, rs.getInt("id"));
        assertEquals("Ana", rs.getString("nombre"));
        assertTrue(rs.next());
        assertEquals("Luis", rs.getString("nombre"));
        assertFalse(rs.next());
        // A missing table and an unreachable server both give null, not an exception.
        assertNull(MDB.query(c, "SELECT * FROM falta"));
        assertNull(MDB.query(new SinServidor(), "SELECT 1"));
    }

    @Test
    public void comandoDevuelveConteoOMenosUno() {
        Conexion c = new Comandos();
        // CREATE reports 0 rows, and the two-row INSERT reports 2.
        assertEquals(0, MDB.comando(c, "CREATE TABLE linea(id INT)"));
        assertEquals(2, MDB.comando(c, "INSERT INTO linea VALUES (1), (2)"));
        assertEquals(-1, MDB.comando(c, "INSERT INTO falta VALUES (1)"));
        assertEquals(-1, MDB.comando(new SinServidor(), "CREATE TABLE linea(id INT)"));
    }

    @Test
    public void transaccionLaCierraElUsuario() throws Exception {
        Conexion c = new Transacciones();
        MDB.comando(c, "CREATE TABLE cuenta(id INT)");
        Connection con = MDB.getConnection(c);
        con.setAutoCommit(false);
        assertEquals(1, MDB.comandoEnTransaccion(con, "INSERT INTO cuenta VALUES (1)"));
        assertEquals(1, MDB.comandoEnTransaccion(con, "INSERT INTO cuenta VALUES (2)"));
        // Rollback discards both inserts, so contar sees 0.
        con.rollback();
        assertEquals(0, contar(c));
        // A failed statement gives -1 but leaves the transaction usable: the next insert still
        // counts 2, and commit keeps those rows.
        assertEquals(-1, MDB.comandoEnTransaccion(con, "INSERT INTO falta VALUES (1)"));
        assertEquals(2, MDB.comandoEnTransaccion(con, "INSERT INTO cuenta VALUES (1), (2)"));
        con.commit();
        assertEquals(2, contar(c));
        con.setAutoCommit(true);
        MDB.returnConnection(con);
        assertFalse(con.isClosed());
    }

    @Test
    public void poolReusaDescartaYExpira() throws Exception {
        Conexion c = new Pool();
        Connection a = MDB.getConnection(c);
        MDB.returnConnection(a);
        // A new Pool instance gets the same connection, since grouping is by class, not by
        // instance.
        assertSame(a, MDB.getConnection(new Pool()));
        MDB.returnConnection(a);
        Connection otra = MDB.getConnection(new Otra());
        assertNotSame(a, otra);
        MDB.returnConnection(otra);
        assertNull(MDB.getConnection(new SinServidor()));

        // A connection closed by its caller is not handed out again.
        assertSame(a, MDB.getConnection(c));
        a.close();
        MDB.returnConnection(a);
        Connection b = MDB.getConnection(c);
        assertNotSame(a, b);
        assertFalse(b.isClosed());

        // Given back twice, it is still held by one caller only.
        MDB.returnConnection(b);
        // The second return must not list b twice as idle, or x and y would be the same
        // connection.
        MDB.returnConnection(b);
        Connection x = MDB.getConnection(c);
        Connection y = MDB.getConnection(c);
        assertNotSame(x, y);

        // Idle past 3 s, both are closed and a new one is created.
        MDB.returnConnection(x);
        MDB.returnConnection(y);
        // 3.5 s is past the 3 s idle limit, so the next request closes x and y and opens z.
        Thread.sleep(3500);
        Connection z = MDB.getConnection(c);
        assertTrue(x.isClosed() && y.isClosed());
        assertFalse(z.isClosed());
    }
}
