/*
 * The callback an Operation uses to report a device that gave no usable reply.
 */
package taltator.plugin.innopump;

public interface OperationListener<T> {
    void onReadError(T t);
}
