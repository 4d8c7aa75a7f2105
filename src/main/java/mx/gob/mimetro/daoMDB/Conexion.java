package mx.gob.mimetro.daoMDB;

/**
 * Datos de conexion a una base de datos. El usuario escribe una subclase por base de datos;
 * el pool agrupa sus conexiones libres por la clase de la conexion.
 */
public abstract class Conexion {

    /**
     * @return Nombre de la clase del driver JDBC
     */
    public abstract String getDriver();

    /**
     * @return URL JDBC del servidor
     */
    public abstract String getServidor();

    /**
     * @return Usuario de la base de datos
     */
    public abstract String getUsuario();

    /**
     * @return Password del usuario
     */
    public abstract String getPassword();
}
