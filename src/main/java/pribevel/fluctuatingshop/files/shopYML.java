/*
 * Loads shop.yml from the plugin's data folder while the object is being constructed and exposes
 * both the file and the parsed configuration; each new instance reads the file again.
 */
package pribevel.fluctuatingshop.files;

import pribevel.fluctuatingshop.FluctuatingShop;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class shopYML
{
    private File f = new File(FluctuatingShop.getInstance().getDataFolder(), "shop.yml");
    private FileConfiguration fc = YamlConfiguration.loadConfiguration(f);

    public File getFile()
    {
        return f;
    }
    public FileConfiguration getConfig()
    {
        return fc;
    }

}
