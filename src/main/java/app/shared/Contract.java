package app.shared;

/**
 * The type DefaultImpl stands for. It declares no abstract methods, so DefaultImpl needs no body.
 */
public interface Contract {
}
