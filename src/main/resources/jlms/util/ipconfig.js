// Writes the output of "ipconfig.exe /all" to ipconfig.txt in the working directory,
// where MacAddressReader reads the adapters' physical addresses.
var shell = new ActiveXObject("WScript.Shell");
var fso = new ActiveXObject("Scripting.FileSystemObject");
var exec = shell.Exec("ipconfig.exe /all");
var output = exec.StdOut.ReadAll();
var file = fso.CreateTextFile(shell.CurrentDirectory + "\\ipconfig.txt", true);
file.Write(output);
file.Close();
