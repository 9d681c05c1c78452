package androidx.databinding;

/**
 * What the data-binding compiler would generate for this app: no binding adapters need a
 * component, so it is empty.
 */
public interface DataBindingComponent {
}
