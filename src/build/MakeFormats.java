import com.aspose.tex.FileOutputWorkingDirectory;
import com.aspose.tex.IInputWorkingDirectory;
import com.aspose.tex.TeXConfig;
import com.aspose.tex.TeXInputStream;
import com.aspose.tex.TeXJob;
import com.aspose.tex.TeXOptions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Run by the build (pom.xml) on the compiled classes: makes the formats of resources.zip with the
 * project's own INITEX, TeXJob.createFormat under TeXConfig.objectIniTeX(), from each
 * <folder>/<name>.ini given, reading the TeX sources of texlive's texmf tree by file name.
 * Arguments: the texmf-dist folder, the output folder, then pairs of an .ini file and the folder of
 * resources.zip its format goes to. A format already made is kept (mvn clean makes them anew).
 */
public class MakeFormats
{
    public static void main(String[] args) throws IOException
    {
        Map<String, Path> sources = new HashMap<String, Path>();
        try (Stream<Path> paths = Files.walk(Paths.get(args[0], "tex")))
        {
            paths.filter(Files::isRegularFile).forEach(p -> sources.putIfAbsent(p.getFileName().toString(), p));
        }
        IInputWorkingDirectory texmf = new IInputWorkingDirectory()
        {
            public TeXInputStream getFile(String fileName, boolean strict)
            {
                Path path = sources.get(Paths.get(fileName).getFileName().toString());
                try
                {
                    InputStream stream = path == null ? null : Files.newInputStream(path);
                    return new TeXInputStream(stream, path == null ? fileName : path.toString());
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
            }

            public void close() { }
        };
        for (int i = 2; i + 1 < args.length; i += 2)
        {
            Path ini = Paths.get(args[i]);
            String name = ini.getFileName().toString().replaceFirst("\\.ini$", "");
            Path target = Paths.get(args[1], args[i + 1], name + ".fmt");
            if (Files.exists(target))
                continue;
            TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectIniTeX());
            FileOutputWorkingDirectory written = new FileOutputWorkingDirectory();
            options.setOutputWorkingDirectory(written);
            options.setInputWorkingDirectory(texmf);
            TeXJob.createFormat(ini.toString(), options);
            TeXInputStream fmt = written.getFile(name + ".fmt", true);
            if (fmt.getStream() == null)
                throw new IllegalStateException(name + ".fmt was not written: "
                    + new String(written.getFile(name + ".log", true).getStream().readAllBytes()));
            Files.createDirectories(target.getParent());
            Files.write(target, fmt.getStream().readAllBytes());
        }
    }
}
