package adapter;

/**
 * Settings of a placement's native-ad adapter.
 */
public class AdapterConfig {
}
