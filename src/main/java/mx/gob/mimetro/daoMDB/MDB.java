package mx.gob.mimetro.daoMDB;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MDB {

    /**
     * Ejecuta una consulta sql
     * @param conexion La conexion a la base de datos
     * @param query La consulta a ejecutar
     * @return ResultSet con el resultado de la consulta
     */
    public static ResultSet query( Conexion conexion, String query)  {
        Statement stmt = null;
        ResultSet resultSet = null;
        JDBCConnectionPool cp = JDBCConnectionPool.getInstance();
        Connection con = cp.getConnection(conexion);
        if(con == null)
            return(null);
        
        //Create a CachedRowSet object and access its implementation.
        CachedRowSetImpl cachedRowSet = null;    
        try {    
            // Rows are copied into a CachedRowSet so they stay readable after the connection goes
            // back to the pool.
            stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            resultSet = stmt.executeQuery(query);
            
            //Populate the cachedRowSet object with data from the ResultSet object
            cachedRowSet = new CachedRowSetImpl();
            cachedRowSet.populate(resultSet);
            
            //close the ResultSet and Statement objects
            resultSet.close();
            stmt.close();
        } catch (SQLException se) {
            // Null means the query failed; an empty result still gives a non-null row set.
            cachedRowSet = null;
            se.printStackTrace();
            cerrar(stmt);
        } finally {
            // Runs on success and failure alike, so each checkout gets one check-in.
            cp.returnConnection(con);
        }
        
        return( cachedRowSet );
    }

    /**
     * Ejecuta un comando sql
     * @param conexion La conexion a la base de datos
     * @param comando El comando a ejecutar
     * @return Entero con el resultado de la ejecucion del comando
     */
    public static int comando(Conexion conexion, String comando)  {
        Statement stmt = null;
        int retorno = 0;
        JDBCConnectionPool cp = JDBCConnectionPool.getInstance();
        Connection con = cp.getConnection(conexion);
        if(con == null)
            return(-1);

        try {    
            stmt = con.createStatement();
            retorno = stmt.executeUpdate(comando);   
            stmt.close();
        } catch (SQLException sqle) {
            // -1 marks failure; a successful update count is never negative.
            retorno = -1;
            sqle.printStackTrace();
            cerrar(stmt);
        } finally {
            cp.returnConnection(con);   
        }    
    
        return(retorno);
    }

    /**
     * Ejecuta un comando sql
     * @param con La conexion a la base de datos
     * @param comando El comando a ejecutar
     * @return Entero con el resultado de la ejecucion del comando
     */
    public static int comandoEnTransaccion(Connection con, String comando)  {
        // The caller owns con: nothing here takes it from or returns it to the pool, and commit or
        // rollback is left to the caller.
        Statement stmt = null;
        int retorno = 0;
    
        try {    
            stmt = con.createStatement();
            retorno = stmt.executeUpdate(comando);
            stmt.close();
        } catch (SQLException sqle) {
            retorno = -1;
            sqle.printStackTrace();
            cerrar(stmt);
        }
        return(retorno);
    }

    /**
     * The caller must give this back through returnConnection. Null when no connection can be made.
     */
    public static Connection getConnection(Conexion conexion) {
        return(JDBCConnectionPool.getInstance().getConnection(conexion));
    }
    
    public static void returnConnection(Connection con) {
        JDBCConnectionPool.getInstance().returnConnection(con);
    }

    /**
     * Cierra la sentencia que quedo abierta por un error; cerrarla cierra tambien su ResultSet
     */
    private static void cerrar(Statement stmt) {
        try {
            if(stmt != null)
                stmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
