package permissions.dispatcher;

/**
 * PermissionsDispatcher's pending request: grant() runs it once the permission is given.
 */
public interface GrantableRequest {
    void grant();
}
