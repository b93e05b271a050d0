/*
 * Empty abstract base type whose protected constructor lets only subclasses create instances.
 */
package unnamed;

public abstract class Entity {

    protected Entity() {
    }
}
