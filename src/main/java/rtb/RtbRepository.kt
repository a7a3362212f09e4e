package rtb

/** The repository that app.settings.RepositoryHolder stores; no caller reads a member of it. */
interface RtbRepository
