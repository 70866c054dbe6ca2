/*
 * Wraps one named YAML file in the shops subfolder: the constructor stores the name and loads the
 * file at once, getFile rebuilds the path on each call, and createShopsFolder makes the folder
 * only when it is absent.
 */
package pribevel.fluctuatingshop.files;

import pribevel.fluctuatingshop.FluctuatingShop;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class shopsYML
{

    private String file;

    /**
     * Field initializers run before this body, so folder is already set. fc has no initializer, so
     * the value assigned here stays.
     */
    public shopsYML(String fileName)
    {
        this.file = fileName;
        fc = YamlConfiguration.loadConfiguration(getFile());
    }
    private File folder =   new File(FluctuatingShop.getInstance().getDataFolder(), "shops");
    public File getFile()
    {
        return new File(FluctuatingShop.getInstance().getDataFolder() +File.separator +"shops"+ File.separator + file);
    }
    public File getFolder()
    {
        return folder;
    }
    private FileConfiguration fc;

    public FileConfiguration getConfig()
    {
        return fc;
    }
    public void createShopsFolder()
    {
        if (folder.exists())
        {
            return;
        }
        // mkdirs also creates any missing parent folders; its boolean result is not checked.
        folder.mkdirs();
    }

}
