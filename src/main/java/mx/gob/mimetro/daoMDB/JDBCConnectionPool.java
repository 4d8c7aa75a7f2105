package mx.gob.mimetro.daoMDB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JDBCConnectionPool extends PoolObjetos {

    /**
     * Created eagerly at class load, so every caller shares one pool and its idle connections.
     */
    private static JDBCConnectionPool cp = new JDBCConnectionPool();
    
    /**
     * Constructor privado
     */
    private JDBCConnectionPool() {
    }
  
    /**
     * Regresa la instancia unica de la clase
     * @return La instancia de la clase
     */
    public static JDBCConnectionPool getInstance() {
      return(cp);
    }
  
    /**
     * Crea una nueva conexion
     * @return Conexion generada
     */
    Object crear(Conexion conexion) {
        try {
            // Loads the driver class so DriverManager can find it before connecting.
            Class.forName(conexion.getDriver());
            return(DriverManager.getConnection(conexion.getServidor(), conexion.getUsuario(), conexion.getPassword()));
        } catch(Exception e) {
            e.printStackTrace();
            // Null signals a failed driver load or connection.
            return(null);
        }
    }
  
    /**
     * Valida si la conexion esta viva
     */
    boolean validar(Object obj) {
        try {
            // Only checks isClosed; the server is not contacted.
            return(!((Connection)obj).isClosed());
        } catch(SQLException e) {
            e.printStackTrace();
            return(false);
        }
    }

    /**
     * Cierra una conexion dada
     */
    void expirar(Object obj) {
        try {
            ((Connection)obj).close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
  
    /**
     * Devuelve una conexion
     */
    public Connection getConnection(Conexion conexion) {
        return((Connection)super.checkOut( conexion ));
    }

    /**
     * Regresa una conexion al pool
     */
    public void returnConnection(Connection con) {
        super.checkIn(con);
    }
}
