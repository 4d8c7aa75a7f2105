/*
 * Holds reusable objects that subclasses create, check and close through crear, validar and
 * expirar. checkOut looks in the idle table for the Conexion's runtime class, closes entries idle
 * too long or failing validar, hands out the first good one, and otherwise calls crear. Handed-out
 * objects stay in bloqueados until checkIn moves them back to the idle table, stamped with the
 * return time. Both methods synchronize on the pool, so the two tables change together.
 */
package mx.gob.mimetro.daoMDB;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class PoolObjetos {

    /**
     * Idle lifetime in milliseconds: an object idle longer than this is closed, not reused.
     */
    private long tiempoExpiracion = 3000;
    /**
     * Maps each checked-out object to {Conexion class, checkout time}; checkIn uses the class to
     * find the idle table.
     */
    private Hashtable bloqueados = new Hashtable();
    /**
     * Maps each Conexion class to a table of idle objects and their check-in times in
     * milliseconds.
     */
    private Hashtable conexiones = new Hashtable();
    
    PoolObjetos() { }

    abstract Object crear(Conexion conexion);
    abstract boolean validar(Object o);
    abstract void expirar(Object o);
    
    public synchronized Object checkOut(Conexion conexion) {
        long ahora = System.currentTimeMillis();
        Hashtable nobloqueados;
        
        // Grouped by class, not instance, so two Conexion objects of the same class share one idle
        // table.
        if(conexiones.containsKey(conexion.getClass()) == true)
            nobloqueados = (Hashtable)conexiones.get(conexion.getClass());
        else
            nobloqueados = new Hashtable();
        
        Object obj;
        
        if(nobloqueados.size() > 0) {
            Enumeration e = nobloqueados.keys();
            
            while(e.hasMoreElements() ) {
                obj = e.nextElement();
                
                // Example: returned at 10000 and now 13500 gives 3500 > 3000, so it is closed; at
                // 13000 the gap equals 3000 and it is reused if valid.
                if((ahora - (long)nobloqueados.get(obj)) > tiempoExpiracion) {
                    nobloqueados.remove(obj);
                    conexiones.put(conexion.getClass(), nobloqueados);
                    
                    expirar( obj );
                    obj = null;
                } else {
                    if(validar(obj)) {
                        nobloqueados.remove(obj);
                        conexiones.put(conexion.getClass(), nobloqueados);
                        Object[] bloqueo = { conexion.getClass(), new Long(ahora) };
                        bloqueados.put(obj, bloqueo);
                        return(obj);
                    } else {
                        nobloqueados.remove(obj);
                        conexiones.put(conexion.getClass(), nobloqueados);
                        expirar(obj);
                        obj = null;
                    }
                }
            }
        }
        
        obj = crear(conexion);
        Object[] bloqueo = { conexion.getClass(), new Long(ahora) } ;
        // crear gives null when it cannot connect; null is handed back, not held as checked out.
        if(obj != null)
            bloqueados.put(obj, bloqueo);
        return(obj);
    }

    public synchronized void checkIn(Object obj) {
        // An object that is not checked out, or was already returned, gives null here and is
        // ignored.
        Object bloqueo[] = (Object[])bloqueados.remove(obj);
        
        if( bloqueo != null ) {
            Hashtable nobloqueados;
            
            if(conexiones.containsKey(bloqueo[0]) == true)
                nobloqueados = (Hashtable)conexiones.get(bloqueo[0]);
            else
                nobloqueados = new Hashtable();
            
            nobloqueados.put(obj, new Long(System.currentTimeMillis()));
            
            conexiones.put(bloqueo[0], nobloqueados);
        }
    }
}
