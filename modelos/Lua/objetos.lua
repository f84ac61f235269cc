-- Le os valores dos atributos do arquivo de objetos gerado (nome em "objects", na primeira linha
-- do script principal): devolve uma tabela type -> valor e a lista de grupos.
function leObjetos(arquivo)
    local f = io.open(arquivo, "r")
    local xml = f:read("*a")
    f:close()
    local valores, grupos = {}, {}
    for tipo, valor in string.gmatch(xml, '<object type="([^"]*)"[^>]*>([^<]*)</object>') do
        valores[tipo] = valor
    end
    for tipo, corpo in string.gmatch(xml, '<group type="([^"]*)">(.-)</group>') do
        local itens = {}
        for t, v in string.gmatch(corpo, '<object type="([^"]*)"[^>]*>([^<]*)</object>') do
            itens[#itens + 1] = {tipo = t, valor = v}
        end
        grupos[tipo] = itens
    end
    return valores, grupos
end
