package componentmodule;

/**
 * A module that the base component's config offers; it has no members of its own.
 */
public interface CityMappingModule {
}
