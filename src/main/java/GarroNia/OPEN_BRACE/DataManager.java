package GarroNia.OPEN_BRACE;

/** The S32 data manager: its connection to the car service's data side. */
public class DataManager {
    public final DataService.Connection connection;

    public DataManager(DataService service) {
        connection = service.new Connection();
    }
}
